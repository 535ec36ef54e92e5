/*
 * Registration screen that first validates the email, phone, password and agreement inputs. It
 * then runs a four-step chain in which each step starts the next from its success callback: post
 * the credentials, request an MSISDN code, verify the code that the confirmation screen returns
 * through onActivityResult, and log in with the entered email and password. One wait dialog, held
 * in mCurrentDialog, spans the whole chain; it is dismissed after login or by showError on any
 * failure. Facebook, Google and Plus sign-up instead go through helper objects built in onCreate.
 * Their access token reaches LoginHelper through one shared listener, and both paths call finish
 * on success.
 */
package com.belmenix.muzodajnia.welcome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.Agreements;
import com.belmenix.muzodajnia.js2p.RegistrationRequest;
import com.belmenix.muzodajnia.js2p.ResetPasswordReq;
import com.belmenix.muzodajnia.js2p.ResetPasswordVerifyReq;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.LoginListener;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.transforms.TransformHelper;
import com.belmenix.muzodajnia.util.DialogAutoDismisser;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;

public class FragmentRegister extends Fragment {

    public static final String TAG = FragmentRegister.class.getName();

    /**
     * Request code for the MSISDN confirmation screen opened in step 2. onActivityResult uses it
     * to tell that result apart from the results of the external login helpers.
     */
    private static final int RQ_CODE_MSISDN = 82;

    /**
     * Extra key under which the confirmation screen returns the entered code.
     */
    public static final String ARG_CODE = "CODE";

    @BindView(android.R.id.button1)
    Button mBtnRegister;

    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.confirm_password)
    EditText mConfirmPassword;
    @BindView(R.id.phone_numer)
    EditText mPhoneNumber;
    @BindView(R.id.rb_choice)
    CheckBox mCheckAgreements;
    @BindView(R.id.rb_msg_choice)
    CheckBox mCheckCommunications;
    @BindView(R.id.rb_choice_desc)
    TextView mAcceptAgreements;
    @BindView(R.id.btn_back)
    View mBtnBack;

    @BindView(R.id.icon3)
    View mBtnPlus;

    @BindView(R.id.muzo_welcome_logo)
    ImageView mMuzoLogo;

    /**
     * Built in onCreate, so onActivityResult and the click handlers rely on onCreate having
     * already run.
     */
    private LoginWithFacebook mLoginWithFacebook;
    private LoginWithGoogle mLoginWithGoogle;
    private LoginWithPlus mLoginWithPlus;

    /**
     * Wait dialog for the email registration chain. Step 1 sets it, and it is dismissed by step 4
     * on success, by showError, or by a RESULT_FIRST_USER result.
     */
    private DialogInterface mCurrentDialog;

    public FragmentRegister() {
    }

    /**
     * For the MSISDN request, RESULT_OK with data runs step 3. That call uses the phone field
     * parsed again (so +48 is stripped), the trimmed password, and the returned code.
     * RESULT_FIRST_USER only closes the wait dialog. Every other request code is passed to both
     * the Facebook and the Google helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_CODE_MSISDN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callRegistrationStep3(new ResetPasswordVerifyReq(String.valueOf(parseMsisdn()), mPassword
                        .getText().toString().trim(), data.getStringExtra(ARG_CODE)));
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                Utils.dismissDialog(mCurrentDialog);
            }
        } else {
            mLoginWithFacebook.onActivityResult(requestCode, resultCode, data);
            mLoginWithGoogle.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener instance is shared by all three external helpers, so each of them ends in
        // the same LoginHelper call.
        LoginWithExternalService.ExternalLoginListener listener = getExternalLoginListener();
        mLoginWithFacebook = new LoginWithFacebook(getActivity(), listener);
        mLoginWithGoogle = new LoginWithGoogle(this, listener);
        mLoginWithPlus = new LoginWithPlus(getActivity(), listener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_welcome_register, container, false);
        ButterKnife.bind(this, view);
        // Naming the logo lets it be matched as a shared element in a fragment transition.
        ViewCompat.setTransitionName(mMuzoLogo, "welcome_muzo_logo");
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(
                R.string.accept_agreements));
        // Characters 14 to 65 of accept_agreements become clickable, because the end index 66 is
        // exclusive. The string resource must therefore be at least 66 characters long, or setSpan
        // throws.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources()
                        .getString(R.string.muzodajnia_agreements_url)));
                // Checked first because startActivity throws when no installed app can open the
                // URL; a toast is shown instead.
                if (Utils.canIntentBeHandled(getActivity(), intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.no_app_to_open_url, Toast.LENGTH_SHORT).show();
                }
            }
        }, 14, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAcceptAgreements.setText(sb, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it the span is
        // drawn but cannot be clicked.
        mAcceptAgreements.setMovementMethod(LinkMovementMethod.getInstance());

        // The register button is wired here, while the binding class only fills the field.
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Returns early if the fragment is detached, because the wait dialog needs an activity. The
     * dialog is also registered with DialogAutoDismisser for that activity, and either LoginHelper
     * callback dismisses it. The error toast is posted through ThreadingUtility.runOnMainThread so
     * that it shows on the main thread whatever thread the callback arrives on.
     */
    private LoginWithExternalService.ExternalLoginListener getExternalLoginListener() {
        return new LoginWithExternalService.ExternalLoginListener() {
            @Override
            public void onAccessTokenGranted(final AccessToken accessToken) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                final DialogInterface dialog = Utils.showWaitDialog(activity,
                        R.string.login_in_progress);
                DialogAutoDismisser.registerDialog(activity, dialog);

                LoginHelper.getInstance().onAccessTokenGranted(accessToken, new LoginListener() {
                    @Override
                    public void onLoggedIn(String userId) {
                        Log.d(TAG, "onLoggedIn");
                        Utils.dismissDialog(dialog);
                        finish();
                    }

                    @Override
                    public void onLoginError(Throwable throwable) {
                        Utils.dismissDialog(dialog);
                        throwable.printStackTrace();
                        ThreadingUtility.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MuzodajniaApp.getContext(),
                                        R.string.error_occured, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Factory to use instead of the constructor: the new fragment is passed to
     * TransformHelper.setUp before it is returned.
     */
    public static FragmentRegister getInstance() {
        FragmentRegister fragmentRegister = new FragmentRegister();
        TransformHelper.setUp(fragmentRegister);
        return fragmentRegister;
    }

    /**
     * The three sign-up buttons are wired by FragmentRegister_ViewBinding. Plus receives the
     * activity, Facebook receives this fragment, and Google uses the fragment it was given in
     * onCreate.
     */
    @OnClick(R.id.icon3)
    public void registerWithPlus() {
        mLoginWithPlus.login(getActivity());
    }

    @OnClick(android.R.id.icon2)
    public void registerWithGoogle() {
        mLoginWithGoogle.login();
    }

    @OnClick(android.R.id.icon1)
    public void registerWithFacebook() {
        mLoginWithFacebook.login(this);
    }

    /**
     * Validates the form and starts the chain. checkInputData sees the phone text with spaces
     * removed, but parseMsisdn reads the field again on its own. A value that passes the length
     * check but is not numeric, such as 12345678a, parses to -1 and stops here with the
     * invalid-phone toast. The communications checkbox fills the first three Agreements flags, and
     * the fourth is always true. The trimmed email is passed in two positions with null between
     * them.
     */
    private void sendData() {
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        String passwordConfirm = mConfirmPassword.getText().toString();
        String phone = mPhoneNumber.getText().toString().trim().replace(" ", "");
        if (checkInputData(email, phone, password, passwordConfirm, mCheckAgreements.isChecked())) {
            long msisdn = parseMsisdn();
            if (msisdn == -1) {
                Toast.makeText(getContext(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean checked = mCheckCommunications.isChecked();
            callReqistrationStep1(new RegistrationRequest(new Agreements(checked, checked, checked, true),
                    msisdn, email.trim(), null, email.trim()));
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast. Phone: a
     * leading + must be +48, and the length must be 9 or 12, so 123456789 and +48123456789 pass
     * while +49123456789 and 12345678 fail. The password must be 6 to 12 characters inclusive and
     * equal the confirmation exactly, with no trimming. The agreements box must be ticked.
     */
    private boolean checkInputData(String email, String phone, String password,
                                   String passwordConfirm, boolean acceptRegulation) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getContext(), R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        if ((phone.startsWith("+") && !phone.startsWith("+48"))
                || (phone.length() != 9 && phone.length() != 12)) {
            Toast.makeText(getContext(), R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password.length() < 6 || password.length() > 12) {
            Toast.makeText(getContext(), R.string.invalid_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!password.equals(passwordConfirm)) {
            Toast.makeText(getContext(), R.string.invalid_password_confirm, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!acceptRegulation) {
            Toast.makeText(getContext(), R.string.must_accept_agreements, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The host activity must be an ActivityWelcome or the cast throws ClassCastException. A
     * detached fragment skips the call.
     */
    private void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((ActivityWelcome) activity).checkConfirmEmail();
        }
    }

    /**
     * Step 1 opens the wait dialog that stays in mCurrentDialog for the rest of the chain. On
     * success, step 2 receives the msisdn as a decimal string, for example 123456789 becomes
     * "123456789".
     */
    private void callReqistrationStep1(final RegistrationRequest registrationRequest) {
        mCurrentDialog = Utils.showWaitDialog(getActivity(), R.string.register_in_progress, false);

        new RemoteCaller<>(new RemoteQueries.PostRegisterCredentials()
                .withRegisterRequest(registrationRequest))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        ResetPasswordReq request = new ResetPasswordReq(String.valueOf(registrationRequest.msisdn));
                        callRegistrationStep2(request);
                    }

                    @Override
                    public void onCallFailed(Throwable throwable) {
                        showError(mCurrentDialog, throwable);
                    }
                }).query();
    }

    /**
     * Step 2 leaves the dialog open while the confirmation screen runs. Its result comes back
     * through onActivityResult under RQ_CODE_MSISDN.
     */
    private void callRegistrationStep2(final ResetPasswordReq registrationRequest) {
        new RemoteCaller<>(new RemoteQueries.PostRegisterMsisdnSend()
                .withRegisterRequest(registrationRequest))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        if (getActivity() == null) {
                            return;
                        }
                        Utils.showConfirmRegisterMsisdn(getActivity(), FragmentRegister.this, RQ_CODE_MSISDN);
                    }

                    @Override
                    public void onCallFailed(Throwable throwable) {
                        showError(mCurrentDialog, throwable);
                    }
                }).query();
    }

    /**
     * Step 3 is reached only from onActivityResult and sends the returned code for verification. A
     * 403 response reaches showError and shows the wrong-code message.
     */
    private void callRegistrationStep3(ResetPasswordVerifyReq request) {
        new RemoteCaller<>(new RemoteQueries.PostRegisterMsisdnVerify()
                .withRegisterRequest(request))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean data) {
                        callRegistrationStep4();
                    }

                    @Override
                    public void onCallFailed(Throwable throwable) {
                        showError(mCurrentDialog, throwable);
                    }
                }).query();
    }

    /**
     * Step 4 logs in with the trimmed email and password from the form. This is the only place
     * where the dialog is closed on success, and it happens before finish hands control to the
     * activity.
     */
    private void callRegistrationStep4() {
        LoginHelper.getInstance().login(mEmail.getText().toString().trim(),
                mPassword.getText().toString().trim(), new LoginListener() {
                    @Override
                    public void onLoggedIn(String userId) {
                        Utils.dismissDialog(mCurrentDialog);
                        finish();
                    }

                    @Override
                    public void onLoginError(Throwable throwable) {
                        showError(mCurrentDialog, throwable);
                    }
                });
    }

    /**
     * Dismisses the given dialog, then picks a toast on the main thread. An IOException shows the
     * no-connection message. Server responses 412, 409, 422 and 403 map to the phone-exists,
     * account-exists, wrong-length and wrong-code messages. Anything else shows the generic
     * failure message and prints the stack trace.
     */
    private void showError(DialogInterface dialog, final Throwable throwable) {
        Utils.dismissDialog(dialog);
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (throwable instanceof IOException) {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.no_network_connection, Toast
                                    .LENGTH_SHORT).show();
                } else if (throwable instanceof MuzodajniaServerException
                        && ((MuzodajniaServerException) throwable).getResponseCode() == 412) {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.phone_already_exists, Toast.LENGTH_LONG)
                            .show();
                } else if (throwable instanceof MuzodajniaServerException
                        && ((MuzodajniaServerException) throwable).getResponseCode() == 409) {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.account_already_exists, Toast.LENGTH_LONG)
                            .show();
                } else if (throwable instanceof MuzodajniaServerException
                        && ((MuzodajniaServerException) throwable).getResponseCode() == 422) {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.wrong_number_length, Toast.LENGTH_LONG)
                            .show();
                } else if (throwable instanceof MuzodajniaServerException
                        && ((MuzodajniaServerException) throwable).getResponseCode() == 403) {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.wrong_code, Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(MuzodajniaApp.getContext(),
                            R.string.register_failure, Toast.LENGTH_SHORT).show();
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes spaces and a leading +48, then parses the rest, returning -1 when it is not a
     * number. Example: "+48 123 456 789" becomes "+48123456789", then "123456789", which gives
     * 123456789.
     */
    private long parseMsisdn() {
        String phone = mPhoneNumber.getText().toString().trim().replace(" ", "");
        if (phone.startsWith("+48")) {
            phone = phone.substring(3);
        }

        long msisdn;
        try {
            msisdn = Long.valueOf(phone);
        } catch (NumberFormatException e) {
            msisdn = -1;
        }

        return msisdn;
    }
}
