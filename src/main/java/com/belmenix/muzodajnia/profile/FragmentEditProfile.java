/*
 * Edits the user name, shown alongside the phone number, email and avatar of the current profile.
 * Each onResume asks ProfileHolder for the profile; updateData fills the fields and records the
 * name as shown, which checkIfDirty later compares against. The save menu item posts the new name
 * with the loaded agreements; after a successful save mChangedAproved is set and the activity's
 * back press is invoked, which now passes the dirty check and closes the screen.
 * ActivityUserProfile calls onBackPressed so that an unsaved name brings up a prompt instead of
 * leaving.
 */
package com.belmenix.muzodajnia.profile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.ProfileChangeRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoCircleImageView;

import org.apache.commons.lang.StringUtils;

public class FragmentEditProfile extends Fragment implements ProfileHolder.OnProfileCallback {

    private static final String TAG = "n7.FragmentEditProfile";

    @BindView(android.R.id.icon)
    AutoCircleImageView mAvatar;
    @BindView(R.id.phone_numer)
    EditText mPhoneNumber;
    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.name)
    EditText mName;
    private ProfileWrapper mProfileWrapper;
    private String mEntryName;
    private String mEntryPhone;

    /**
     * Set only after a successful save; once true, checkIfDirty reports clean for the rest of this
     * fragment's life.
     */
    public boolean mChangedAproved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the save item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen refills the fields from the profile
        // and resets the recorded name, replacing text typed before leaving.
        ProfileHolder.getInst().getProfileInfo(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveProfileData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProfileGrabbed(ProfileWrapper wrapper) {
        mProfileWrapper = wrapper;
        updateData();
    }

    public static FragmentEditProfile getInstance() {
        return new FragmentEditProfile();
    }

    public boolean onBackPressed() {
        if (checkIfDirty()) {
            // The activity is passed both as a context and cast to ActivityUserProfile, so this
            // back handling expects to run inside that activity.
            Utils.showProfileDirty(getActivity(), (ActivityUserProfile) getActivity(), this);
            return true;
        }
        return false;
    }

    private void saveProfileData() {
        ProfileChangeRequest profileChangeRequest = new ProfileChangeRequest();
        if (mName.getText() != null) {
            profileChangeRequest.username = mName.getText().toString();
        }
        // Agreements are copied from the loaded profile so they are sent unchanged; this needs a
        // profile to have been delivered before save is tapped.
        profileChangeRequest.agreements = mProfileWrapper.profile.agreements;

        new RemoteCaller<>(new RemoteQueries.PostProfilUpdate(profileChangeRequest))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean successSaved) {
                        Log.d(TAG, "Profile update success");
                        ProfileHolder.getInst().refresh();
                        // Set before act.onBackPressed() so the activity's call back into
                        // onBackPressed finds the fragment clean and lets it pop instead of
                        // prompting again.
                        mChangedAproved = true;
                        Activity act = getActivity();
                        if (act != null) {
                            Toast.makeText(act, R.string.saved, Toast.LENGTH_LONG).show();
                            act.onBackPressed();
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.w(TAG, "Profile update failed: ", error);
                        FragmentActivity act = getActivity();
                        if (act != null) {
                            Toast.makeText(act, R.string.not_saved, Toast.LENGTH_LONG).show();
                        }
                    }
                }).query();
    }

    private boolean checkIfDirty() {
        // Only the name counts: phone and email changes never make the screen dirty.
        // StringUtils.equals treats two nulls as equal.
        return !mChangedAproved && (!StringUtils.equals(mName.getText().toString(), mEntryName)
        );
    }

    private void updateData() {
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showConfirmChangeMsisdn(v.getContext());
            }
        });
        // The phone field is editable only with one of the two MSISDN permissions, and a tap on it
        // also shows the change confirmation.
        mPhoneNumber.setText(mProfileWrapper.profile.msisdn);
        mPhoneNumber.setEnabled(Permissions.getInst().check(Permission.CHANGE_MSISDN)
                || Permissions.getInst().check(Permission.CONFIRM_MSISDN));

        mName.setText(mProfileWrapper.profile.username);
        if (mProfileWrapper.profile.email != null) {
            mEmail.setText(mProfileWrapper.profile.email.address);
        }
        // The avatar is set only when the profile has one.
        if (mProfileWrapper.profile.avatar != null) {
            mAvatar.setImageURI(mProfileWrapper.profile.avatar.largeUrl);
        }
        // Read back from the view rather than taken from the profile, so a null username is
        // recorded as the empty string the view holds and an untouched field compares equal.
        mEntryName = mName.getText().toString();
    }

}
