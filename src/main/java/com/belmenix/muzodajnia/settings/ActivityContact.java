/*
 * Runs a contact form. The activity hosts one fragment that collects email, message, username and
 * phone. When the user is logged in, the fragment fills still-empty fields from the profile.
 * Pressing send validates the input first, then sends it through RemoteCaller. The fragment
 * receives both the profile result and the send result through the callbacks it implements.
 */
package com.belmenix.muzodajnia.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.ContactRequest;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;

public class ActivityContact extends AbsActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide content_frame, which the fragment transaction below fills.
        setContentView(R.layout.empty_frame);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment under its tag, and adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, FragmentContact.getInstance(), FragmentContact.class.getName())
                    .commit();
        }
    }

    public static class FragmentContact
            extends Fragment
            implements ProfileHolder.OnProfileCallback, RemoteCaller.OnCallCompleted<Boolean> {

        /**
         * These fields are package-private because the generated binding class assigns them
         * directly. They stay null until ButterKnife.bind runs in onCreateView.
         */
        @BindView(R.id.email)                EditText mEmail;
        @BindView(R.id.message)              EditText mMessage;
        @BindView(R.id.username)             EditText mUsername;
        @BindView(R.id.phone_numer)          EditText mPhoneNumber;
        @BindView(R.id.send_button)          TextView mSendButton;
        @BindView(R.id.cancel_button)        TextView mCancelButton;

        private static final String TAG = FragmentContact.class.getName();

        public static FragmentContact getInstance() {
            return new FragmentContact();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View view = inflater.inflate(R.layout.dialogfragment_contact, container, false);
            // Binding must come before the listener setup below, which dereferences the bound
            // buttons.
            ButterKnife.bind(this, view);

            mSendButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // A request is built only after checkInput passes. grabDataFromView copies the
                    // field texts at click time, so later edits do not change a request already
                    // sent.
                    if (checkInput()) {
                        new RemoteCaller<Boolean>(new RemoteQueries.SendContactMessage(grabDataFromView()))
                                .withOnCallCompleted(FragmentContact.this)
                                .query();
                    }
                }
            });

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            // The profile is fetched only for a logged-in user. The answer arrives later in
            // onProfileGrabbed, which fills only fields that are still empty, so text the user
            // types before then is kept.
            if (LoginHelper.getInstance().isLogged()) {
                ProfileHolder.getInst().getProfileInfo(this);
            }

            return view;
        }


        /**
         * A true result means the server accepted the message, and the screen closes. A false
         * result keeps the form filled so the user can retry.
         */
        @Override public void onCallSuccess(Boolean msgSubmitted) {
            if (msgSubmitted) {
                // The application context is used because it stays valid after the activity is
                // closed just below.
                Toast.makeText(MuzodajniaApp.getContext(), R.string.message_sent, Toast.LENGTH_SHORT).show();
                Activity activity = getActivity();
                // The activity is null if the fragment was detached before the response arrived.
                // In that case there is nothing to close.
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                Log.e(TAG, MuzodajniaApp.getContext().getString(R.string.message_not_submitted));
                Toast.makeText(MuzodajniaApp.getContext(),
                               R.string.message_not_submitted,
                               Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failed call keeps the form as entered. Only the log and the toast report it, and the
         * log carries the exception.
         */
        @Override public void onCallFailed(Throwable e) {
            Log.e(TAG, MuzodajniaApp.getContext().getString(R.string.failed_to_send_message), e);
            Toast.makeText(MuzodajniaApp.getContext(),
                           R.string.failed_to_send_message,
                           Toast.LENGTH_SHORT).show();
        }

        /**
         * The four texts go into the request as typed. An empty username or phone is sent as an
         * empty string.
         */
        private ContactRequest grabDataFromView() {
            return new ContactRequest(mEmail.getText().toString(),
                                      mMessage.getText().toString(),
                                      mUsername.getText().toString(),
                                      mPhoneNumber.getText().toString());
        }

        /**
         * Each field is filled only when it is empty and the profile value is present and valid.
         * For example, a profile msisdn of "abc" does not match Patterns.PHONE, so the phone field
         * stays empty.
         */
        @Override public void onProfileGrabbed(ProfileWrapper profile) {
            if (profile != null && profile.profile != null) {
                // hasEmailAddress runs first, so a null email object or address is rejected before
                // it could reach the matcher.
                if (TextUtils.isEmpty(mEmail.getText())
                        && hasEmailAddress(profile)
                        && validateEmail(profile.profile.email.address)) {
                    mEmail.setText(profile.profile.email.address);
                }
                if (TextUtils.isEmpty(mUsername.getText()) && !TextUtils.isEmpty(profile.profile.username)) {
                    mUsername.setText(profile.profile.username);
                }
                if (TextUtils.isEmpty(mPhoneNumber.getText())
                        && !TextUtils.isEmpty(profile.profile.msisdn)
                        && validatePhoneNumber(profile.profile.msisdn)) {
                    mPhoneNumber.setText(profile.profile.msisdn);
                }
            }
        }

        private boolean validatePhoneNumber(String msisdn) {
            // matches() requires the whole string to fit the pattern, so a number embedded in
            // other text fails.
            return Patterns.PHONE.matcher(msisdn).matches();
        }

        private boolean validateEmail(String email) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        private boolean hasEmailAddress(ProfileWrapper profile) {
            return profile.profile.email != null && !TextUtils.isEmpty(profile.profile.email.address);
        }

        /**
         * The checks run in order and stop at the first failure, showing one toast. The email must
         * be valid, the message must be non-empty, and the phone is optional but must be valid if
         * typed. The username is not checked. For example, an empty phone passes, while "12ab"
         * fails.
         */
        private boolean checkInput() {
            if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
                Toast.makeText(getContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
                return false;
            } else if (TextUtils.isEmpty(mMessage.getText())) {
                Toast.makeText(getContext(),
                               R.string.empty_message_not_allowed,
                               Toast.LENGTH_SHORT).show();
                return false;
            } else if (!TextUtils.isEmpty(mPhoneNumber.getText())
                    && !validatePhoneNumber(mPhoneNumber.getText().toString())) {
                Toast.makeText(getContext(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

    }

}
