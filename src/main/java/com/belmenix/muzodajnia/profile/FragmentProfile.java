/*
 * Shows the user's profile screen: subscription counters, plan name, avatar and toolbar title,
 * plus buttons for payments, vouchers, resigning, logout and picking a new avatar photo. While
 * attached, the fragment is registered with the shared ProfileHolder, and it forces a profile
 * refresh each time its view is created. The result comes back through onProfileGrabbed, which
 * fills the views and wires the edit-profile and flags links. PaywallOptions answers through
 * onOptionsChecked, which can only reveal the resign button. ButterKnife binds the views in
 * onCreateView, so every bound field is usable only after that call.
 */
package com.belmenix.muzodajnia.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Subscription;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.user.PaywallOptions;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.ripple.RippleUtils;

/**
 * Must be hosted by ActivityUserProfile: showAsUsername casts the activity to it, and camera and
 * gallery results are delivered to that activity.
 */
public class FragmentProfile extends Fragment implements ProfileHolder.OnProfileCallback, PaywallOptions.PaywallOptionsListener {
    private static final String TAG = "n7.FragmentProfile";

    @BindView(R.id.btn_payments)
    Button mBtnPayments;
    @BindView(R.id.btn_voucher)
    Button mBtnVoucher;
    @BindView(R.id.btn_resign)
    TextView mBtnResign;
    @BindView(R.id.downloaded)
    TextView mTracksDownloaded;
    @BindView(R.id.remaining_songs)
    TextView mRemainingTracks;
    @BindView(R.id.remaining_days)
    TextView mRemainingDays;
    @BindView(R.id.days)
    TextView mDays;
    @BindView(R.id.account_data)
    TextView mAccountData;
    @BindView(R.id.flags)
    TextView mFlags;
    @BindView(R.id.logout)
    TextView mLogout;
    @BindView(R.id.subscription)
    TextView mSubscription;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before onCreateView, puts the listener in place ahead of the forced
        // refresh; the network result reaches this fragment only through this registration.
        ProfileHolder.getInst().addProfileListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, v);
        // With forceRefresh true and the user logged in, this starts a network call and returns
        // without calling back. When the user is logged out, it calls onProfileGrabbed
        // synchronously with loggedIn false.
        ProfileHolder.getInst().getProfileInfo(this, true);

        // The voucher button keeps its layout visibility unless the permission is granted, and
        // nothing here hides it again.
        if (Permissions.getInst().check(Permission.PAY_VIA_VOUCHER)) {
            mBtnVoucher.setVisibility(View.VISIBLE);
        }

        PaywallOptions.getInstance().getOptions(this);

        mBtnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showVoucherDialog(getActivity());
            }
        });

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: log out, persist the play queue, start the network screen, then
                // kill the process. Saving before the kill keeps the queue across the restart.
                LoginHelper.getInstance().logout(R.string.user_logout);
                Queue.getInst().saveQueue();

                // The application context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK for this start.
                Intent intent = new Intent(MuzodajniaApp.getContext(), ActivityNetwork.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MuzodajniaApp.getContext().startActivity(intent);


                // Ending the process drops every in-memory singleton, including the ProfileHolder
                // instance, so the next launch starts from stored state.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });

        mTakeAShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can take a picture, and then a toast is
                // shown instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Started on the activity, so the result arrives in the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, ActivityUserProfile.ACTION_CAPTURE_CAMERA);
                } else {
                    Toast.makeText(getActivity(), R.string.no_camera, Toast.LENGTH_LONG).show();
                }
            }
        });

        mChooseFromLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                // With no gallery app the tap does nothing. The result also goes to the
                // activity.
                if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivityForResult(i, ActivityUserProfile.ACTION_CHOOSE_IMAGE);
                }
            }
        });

        mBtnResign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resign URL opens in whichever app handles ACTION_VIEW for it.
                String weblink = getResources().getString(R.string.muzodajnia_deactivate_service_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(weblink));
                startActivity(intent);
            }
        });

        mBtnPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When CONFIRM_EMAIL is granted, the confirm-email dialog replaces the payments
                // dialog.
                if (Permissions.getInst().check(Permission.CONFIRM_EMAIL)) {
                    Utils.showConfirmEmailRequiredDialog(getActivity());

                } else {
                    Utils.showPaymentsDialog(getActivity());
                }
            }
        });

        // Gives the three text rows a pressed-state ripple background.
        RippleUtils.setRippleDrawable(getContext(), mAccountData, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mFlags, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mLogout, R.drawable.ripple_button_rect);

        return v;
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach stops ProfileHolder from calling back into a
        // fragment that has left its activity.
        ProfileHolder.getInst().removeProfileListener(this);
        super.onDetach();
    }


    @Override
    public void onProfileGrabbed(final ProfileWrapper data) {
        // Each call replaces the click listeners set by the previous call, so repeated refreshes
        // do not stack handlers.
        if (data.loggedIn) {
            showUsernameOrEmailIfAvailable(data);

            mAccountData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // replace plus addToBackStack lets Back pop the edit screen and restore this
                    // fragment, using the pop animations.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fragment_enter,
                                    R.anim.fragment_exit,
                                    R.anim.fragment_pop_enter,
                                    R.anim.fragment_pop_exit)
                            .replace(R.id.content_frame, FragmentEditProfile.getInstance(), FragmentEditProfile.class.getName())
                            .addToBackStack(FragmentEditProfile.class.getName())
                            .commit();
                }
            });

            mFlags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fragment_enter,
                                    R.anim.fragment_exit,
                                    R.anim.fragment_pop_enter,
                                    R.anim.fragment_pop_exit)
                            .replace(R.id.content_frame, FragmentEditFlags.getInstance(), FragmentEditFlags.class.getName())
                            .addToBackStack(FragmentEditFlags.class.getName())
                            .commit();
                }
            });

            showAvatarIfAvailable(data);

            showSubscriptionInfoIfAvailable(data);
        } else {
            // A profile reported as not logged in is logged as an exception, then the user is
            // logged out and the toolbar shows the not-logged-in text.
            CrashlyticsLog.logException(new Throwable("Grabbed profile not logged in"));

            LoginHelper.getInstance().logout(R.string.user_have_been_logout);
            showAsUsername(getString(R.string.user_not_logged_in));
        }
    }


    @Override
    public void onOptionsChecked(final boolean upgrade, final boolean hasPackage, final boolean chooseOffer, boolean deactivateStreaming, boolean deactivateDownload, boolean activateDownload, boolean activateStreaming, boolean changeDownloadOffer) {
        // Only the two deactivate flags are read; either one reveals the resign button, and no
        // flag hides it.
        if (deactivateDownload || deactivateStreaming) {
            mBtnResign.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns a new fragment on each call; no instance is shared.
     */
    public static FragmentProfile getInstance() {
        return new FragmentProfile();
    }

    private void showSubscriptionInfoIfAvailable(ProfileWrapper data) {
        // Without a subscription, the three counters and the plan name show the not-available
        // texts.
        if (data.profile.subscription != null) {
            // The used count goes to the downloaded field, and limit goes to the remaining-songs
            // field.
            mTracksDownloaded.setText(String.valueOf(data.profile.subscription.used));
            mRemainingTracks.setText(String.valueOf(data.profile.subscription.limit));
            mRemainingDays.setText(String.valueOf(data.profile.subscription.remainingDays));
            // The day count is cast to int to pick the plural form. For example, 1 selects the
            // singular form, and 5 selects the form the locale uses for five.
            mDays.setText(getResources().getQuantityString(R.plurals.days, (int) data.profile.subscription.remainingDays));

            showSubscriptionNameIfAvailable(data);
        } else {
            showSubscriptionInfoNotAvailable();
        }
    }

    private void showSubscriptionNameIfAvailable(ProfileWrapper data) {
        if (data.profile.subscription.name != null) {
            String subName = data.profile.subscription.name;
            // An inactive plan gets a fixed suffix after its name; any other status makes the
            // resign button visible.
            if (data.profile.subscription.status == Subscription.Status.INACTIVE) {
                subName += " - nieaktywne";
            } else {
                mBtnResign.setVisibility(View.VISIBLE);
            }

            mSubscription.setText(subName);
        } else {
            mSubscription.setText(getString(R.string.not_available_long));
        }
    }

    private void showSubscriptionInfoNotAvailable() {
        String notAvailable = getResources().getString(R.string.not_available_short);
        mTracksDownloaded.setText(notAvailable);
        mRemainingTracks.setText(notAvailable);
        mRemainingDays.setText(notAvailable);
        mSubscription.setText(getString(R.string.not_available_long));
    }

    private void showAvatarIfAvailable(ProfileWrapper data) {
        if (data.profile.avatar != null) {
            // Only the large avatar URL is used; when avatar is null, the view keeps whatever it
            // showed before.
            mAvatar.setImageURI(data.profile.avatar.largeUrl);
        }
    }

    /**
     * These fields are bound like the ones at the top of the class; ButterKnife does not depend on
     * where they are declared.
     */
    @BindView(android.R.id.icon)
    AutoCircleImageView mAvatar;
    @BindView(R.id.take_a_shot)
    View mTakeAShot;
    @BindView(R.id.choose_from_lib)
    View mChooseFromLib;

    private void showUsernameOrEmailIfAvailable(ProfileWrapper data) {
        // The username wins and the e-mail address is the fallback. With neither, the toolbar
        // title is left unchanged.
        if (data.profile.username == null) {
            if (data.profile.email != null && data.profile.email.address != null) {
                showAsUsername(data.profile.email.address);
            }
        } else {
            showAsUsername(data.profile.username);
        }
    }

    private void showAsUsername(String username) {
        FragmentActivity activity = getActivity();

        // getActivity is null once the fragment is detached, so a late callback skips the title.
        if (activity != null) {
            ((ActivityUserProfile) activity).mToolbar.setTitle(username);
        }
    }

}
