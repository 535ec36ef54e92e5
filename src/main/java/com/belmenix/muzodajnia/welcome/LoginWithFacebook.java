/*
 * Drives the Facebook SDK's LoginManager. The constructor registers a callback on a fresh
 * CallbackManager, and login starts the SDK flow from a fragment. The host must forward its
 * onActivityResult here so the manager can deliver the outcome. Success passes the token to
 * exchangeToken, cancel is only logged, and an error shows a toast. Agreement acceptance needs
 * nothing, while refusal logs out of the SDK.
 */
package com.belmenix.muzodajnia.welcome;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.ExternalIdentityLoginRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login through the Facebook SDK. The token Facebook grants is exchanged for the app's own
 * token as provider FACEBOOK.
 */
public class LoginWithFacebook extends LoginWithExternalService {
    private static final String TAG = "n7." + LoginWithFacebook.class.getSimpleName();
    /**
     * One manager per instance; the SDK's results reach the callback below only through it.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public LoginWithFacebook(Activity activity, ExternalLoginListener listener) {
        super(activity, listener);
        // The callback is registered on the LoginManager singleton, tied to this instance's
        // manager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                exchangeToken(ExternalIdentityLoginRequest.Provider.FACEBOOK, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.w(TAG, "Facebook login failed", error);
                Toast.makeText(MuzodajniaApp.getContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void userAcceptedAgreements() {
        //NOP
    }

    @Override
    public void userRejectedAgreements() {
        // Refusing the agreements also clears the SDK's current Facebook login.
        LoginManager.getInstance().logOut();
    }

    public void login(Fragment fragment) {
        // Asks for the public profile and e-mail read permissions; the result goes to the
        // fragment's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    /**
     * Must be called from the host's onActivityResult with its arguments unchanged; without it
     * none of the callbacks registered above run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
