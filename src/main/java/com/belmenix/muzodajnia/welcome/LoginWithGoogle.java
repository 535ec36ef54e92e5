/*
 * login opens the account picker from mFragment, and the fragment's onActivityResult must forward
 * here. A picked account name is stored in mAccountName and used for a token request through
 * RemoteCaller. A recoverable auth failure starts the error's own intent, and a return with
 * RESULT_OK asks for the token again with the stored name.
 */
package com.belmenix.muzodajnia.welcome;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.ExternalIdentityLoginRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;

import java.util.Collections;

/**
 * Google login: the user picks a Google account, GoogleAuthUtil gives a token for it, and that token
 * is exchanged for the app's own token as provider GOOGLE. The request codes differ from
 * FragmentRegister's 82 and from Facebook's.
 */
public class LoginWithGoogle extends LoginWithExternalService {
    private static final String TAG = "n7." + LoginWithGoogle.class.getSimpleName();
    /**
     * These two codes tell the picker's result from the recovery screen's in onActivityResult.
     */
    private static final int RQ_PICK_ACCOUNT = 1001;
    private static final int RQ_RECOVER_AUTH = 1002;
    private static final String SCOPE = "oauth2:profile email";

    private final Fragment mFragment;
    /**
     * Set only by a picker result; the recovery path reuses it and ignores results while it is
     * still null.
     */
    private String mAccountName;

    public LoginWithGoogle(Fragment fragment, ExternalLoginListener listener) {
        // getActivity() is read once here, so the fragment has to be attached when this object is
        // built.
        super(fragment.getActivity(), listener);
        mFragment = fragment;
    }

    @Override
    public void userAcceptedAgreements() {
        //NOP
    }

    @Override
    public void userRejectedAgreements() {
        //NOP
    }

    public void login() {
        final Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                .setAllowableAccountsTypes(Collections.singletonList(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE))
                .build());
        try {
            // Started from the fragment, so the result arrives in the fragment's onActivityResult,
            // which has to call this object's.
            mFragment.startActivityForResult(intent, RQ_PICK_ACCOUNT);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No Google account picker", e);
            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from either the picker or the recovery screen ends the flow quietly.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Example: the picker returns RESULT_OK with KEY_ACCOUNT_NAME set, so the name is stored
        // and a token requested. A recovery result that arrives before any pick is dropped.
        if (requestCode == RQ_PICK_ACCOUNT && data != null) {
            mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            getToken();
        } else if (requestCode == RQ_RECOVER_AUTH && mAccountName != null) {
            getToken();
        }
    }

    /**
     * Errors from the token request are expected wrapped in MuzodajniaServerException, which is
     * why onCallFailed unwraps the cause before checking it.
     */
    private void getToken() {
        new RemoteCaller<>(new RemoteQueries.GetGoogleAccessToken(SCOPE, mAccountName))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<String>() {
                    @Override
                    public void onCallSuccess(String token) {
                        exchangeToken(ExternalIdentityLoginRequest.Provider.GOOGLE, token);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.w(TAG, "No Google token for " + mAccountName, error);
                        // The user can let the app use the account (or install Play services) and come back.
                        if (error instanceof MuzodajniaServerException
                                && ((MuzodajniaServerException) error).getInternalException() instanceof UserRecoverableAuthException) {
                            final Intent recover = ((UserRecoverableAuthException) ((MuzodajniaServerException) error).getInternalException()).getIntent();
                            // An activity can be started only while the fragment is added. Without
                            // that, or without an intent, the flow falls through to the toast.
                            if (recover != null && mFragment.isAdded()) {
                                mFragment.startActivityForResult(recover, RQ_RECOVER_AUTH);
                                return;
                            }
                        }
                        // Any other failure ends here with the generic toast.
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }
}
