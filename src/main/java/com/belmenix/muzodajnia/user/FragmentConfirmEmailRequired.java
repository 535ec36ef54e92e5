/*
 * Asks the server to send an email confirmation code, then moves on to the code entry screen. The
 * WRONG_CODE argument, set through getInstance, switches the title and subtitle to the wrong-code
 * wording. Confirm first fetches the profile through ProfileHolder, takes its email address and
 * posts it. A true reply makes the host ActivityDialogEmail load FragmentConfirmEmail, and a false
 * reply shows an account-exists toast. A missing address only shows a toast and sends no request.
 * Later closes the host activity.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.EmailPincodeRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;

public class FragmentConfirmEmailRequired extends Fragment {

    /**
     * Key of the boolean argument that selects the wrong-code wording.
     */
    private static final String WRONG_CODE = "WRONG_CODE";

    @BindView(android.R.id.button1)
    View mConfirmLaterBtn;

    @BindView(android.R.id.button2)
    View mConfirmBtn;

    @BindView(android.R.id.title)
    TextView mTitle;

    @BindView(android.R.id.text1)
    TextView mSubtitle;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dialog_confirm_required, container, false);
        ButterKnife.bind(this, view);

        // getArguments() is read without a null check, so the fragment must be created through
        // getInstance, which always attaches a bundle.
        if (getArguments().getBoolean(WRONG_CODE, false)) {
            mTitle.setText(R.string.wrong_code_title);
            mSubtitle.setText(R.string.wrong_code_email);
        }

        mConfirmLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is only known once the profile callback fires, so the request is
                // sent from inside that callback rather than directly from the click.
                ProfileHolder.OnProfileCallback callback = new ProfileHolder.OnProfileCallback() {
                    @Override
                    public void onProfileGrabbed(ProfileWrapper profile) {
                        if (hasNonNullEmailAddress(profile)) {
                            EmailPincodeRequest request = new EmailPincodeRequest(profile.profile.email.address);
                            postConfirmEmail(request);
                        } else {
                            FragmentActivity activity = getActivity();
                            // The activity may be gone by the time the profile arrives; then the
                            // toast is skipped.
                            if (activity != null) {
                                Toast.makeText(activity, R.string.failed_to_download_email_address,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                ProfileHolder.getInst().getProfileInfo(callback);
            }
        });
        RippleUtils.setRippleDrawable(getContext(), mConfirmBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mConfirmLaterBtn, R.drawable.ripple_button_rect);
        return view;
    }

    /**
     * Posts the email address; the outcome is handled by the anonymous callback below.
     */
    private void postConfirmEmail(EmailPincodeRequest request) {
        new RemoteCaller<>(new RemoteQueries.PostConfirmEmail().withRequest(request))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean response) {
                        if (response) {
                            // The activity is null-checked because the reply can come after the
                            // fragment detaches, and the cast below requires the host to be
                            // ActivityDialogEmail.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                ((ActivityDialogEmail) activity).loadFragment(FragmentConfirmEmail.getInstance(), FragmentConfirmEmail.class.getName());
                            }
                        } else {
                            // A false reply is reported as the address already belonging to an
                            // account.
                            Toast.makeText(MuzodajniaApp.getContext(), R.string.account_already_exists, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable th) {
                        if (th instanceof IOException) {
                            Toast.makeText(MuzodajniaApp.getContext(),
                                    R.string.error_network, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MuzodajniaApp.getContext(),
                                    R.string.error_generic, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .query();
    }

    /**
     * Checks each nested level in turn, but profile itself is assumed non-null.
     */
    private boolean hasNonNullEmailAddress(ProfileWrapper profile) {
        return profile.profile != null
                && profile.profile.email != null
                && profile.profile.email.address != null;
    }

    /**
     * Default form, with the ordinary title and subtitle.
     */
    public static Fragment getInstance() {
        return getInstance(false);
    }

    /**
     * Stores the flag in the arguments bundle, which Android keeps when it re-creates the
     * fragment, rather than in a field.
     */
    public static Fragment getInstance(boolean wrongCodeInfo) {
        final Fragment fragment = new FragmentConfirmEmailRequired();
        Bundle bundle = new Bundle();
        bundle.putBoolean(WRONG_CODE, wrongCodeInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
