/*
 * Shows and edits the notification agreements and the music quality settings of the current
 * profile. Once the view exists it asks ProfileHolder for the profile; when onProfileGrabbed
 * delivers it, fillData copies those settings into one ProfileChangeRequest kept by the fragment,
 * sets the check boxes and switches to match, and attaches click listeners. Each click writes a
 * single field of that shared request and posts the whole request at once, so every upload carries
 * all five settings.
 */
package com.belmenix.muzodajnia.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.MusicQuality;
import com.belmenix.muzodajnia.js2p.NotificationAgreements;
import com.belmenix.muzodajnia.js2p.ProfileChangeRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;

public class FragmentEditFlags extends Fragment implements ProfileHolder.OnProfileCallback {

    private static final String TAG = "n7.FragmentEditFlags";
    @BindView(R.id.email)
    CheckBox mNotifEmail;
    @BindView(R.id.sms)
    CheckBox mNotifSms;
    @BindView(R.id.mms)
    CheckBox mNotifMms;
    @BindView(R.id.music_quality_standard)
    Switch mSwitchStandard;
    @BindView(R.id.music_quality_mobile)
    Switch mSwitchMobile;
    private ProfileWrapper mProfile;
    /**
     * Reused for every upload; fillData rebuilds its nested agreements and musicQuality objects
     * from each delivered profile.
     */
    private ProfileChangeRequest mProfileChangeRequest = new ProfileChangeRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_flags, container, false);
        ButterKnife.bind(this, v);
        // The profile is requested only after ButterKnife.bind, because the callback writes
        // straight into the bound views.
        ProfileHolder.getInst().getProfileInfo(this);
        return v;
    }

    public static FragmentEditFlags getInstance() {
        return new FragmentEditFlags();
    }

    @Override
    public void onProfileGrabbed(ProfileWrapper wrapper) {
        mProfile = wrapper;
        fillData();
    }

    private void fillData() {
        // Without a profile no listeners are attached, so taps on the controls send nothing.
        if (mProfile != null && mProfile.profile != null) {
            // Created even when the profile has no agreements, so the click listeners below always
            // have an object to write into; its fields are then left as NotificationAgreements
            // creates them and the check boxes keep their layout states.
            mProfileChangeRequest.agreements = new NotificationAgreements();
            if (mProfile.profile.agreements != null) {
                mProfileChangeRequest.agreements.emailNotifications = mProfile.profile.agreements
                        .emailNotifications;
                mProfileChangeRequest.agreements.mmsNotifications = mProfile.profile.agreements
                        .mmsNotifications;
                mProfileChangeRequest.agreements.smsNotifications = mProfile.profile.agreements
                        .smsNotifications;
                mNotifEmail.setChecked(mProfile.profile.agreements.emailNotifications);
                mNotifMms.setChecked(mProfile.profile.agreements.mmsNotifications);
                mNotifSms.setChecked(mProfile.profile.agreements.smsNotifications);
            }

            // Same pattern as the agreements: the object always exists for the switch listeners,
            // and is filled only when the profile has music quality data.
            mProfileChangeRequest.musicQuality = new MusicQuality();
            if (mProfile.profile.musicQuality != null) {
                mProfileChangeRequest.musicQuality.onStandard = mProfile.profile.musicQuality
                        .onStandard;
                mProfileChangeRequest.musicQuality.onMobile = mProfile.profile.musicQuality
                        .onMobile;

                // A switch shows on only for HIGH; any other stored value shows it off, and a
                // later click maps off to LOW.
                mSwitchStandard.setChecked(mProfile.profile.musicQuality.onStandard ==
                        MusicQuality.OnStandard.HIGH);
                mSwitchMobile.setChecked(mProfile.profile.musicQuality.onMobile ==
                        MusicQuality.OnMobile.HIGH);
            }

            // Click listeners rather than checked-change listeners, so the setChecked calls above
            // never trigger an upload; only a user tap does.
            mNotifEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProfileChangeRequest.agreements.emailNotifications = mNotifEmail.isChecked();
                    updateProfileData();
                }
            });

            mNotifMms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProfileChangeRequest.agreements.mmsNotifications = mNotifMms.isChecked();
                    updateProfileData();
                }
            });

            mNotifSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProfileChangeRequest.agreements.smsNotifications = mNotifSms.isChecked();
                    updateProfileData();
                }
            });

            mSwitchStandard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switch state maps to the enum: on is HIGH, off is LOW.
                    mProfileChangeRequest.musicQuality.onStandard = mSwitchStandard.isChecked() ?
                            MusicQuality.OnStandard.HIGH : MusicQuality.OnStandard.LOW;
                    updateProfileData();
                }
            });

            mSwitchMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProfileChangeRequest.musicQuality.onMobile = mSwitchMobile.isChecked() ?
                            MusicQuality.OnMobile.HIGH : MusicQuality.OnMobile.LOW;
                    updateProfileData();
                }
            });
        } else
            Log.w(TAG, "ProfileWrapper is null. Skipping fill.");
    }

    /**
     * Posts the complete request; on success ProfileHolder is asked to refresh. Failures are only
     * logged, so the controls keep the tapped state even when the server did not store it.
     */
    private void updateProfileData() {
        new RemoteCaller<>(new RemoteQueries.PostProfilUpdate(mProfileChangeRequest))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean successSaved) {
                        ProfileHolder.getInst().refresh();
                        Log.d(TAG, "Profile flags update success");
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.w(TAG, "Profile flags update failed: ", error);
                    }
                }).query();
    }
}
