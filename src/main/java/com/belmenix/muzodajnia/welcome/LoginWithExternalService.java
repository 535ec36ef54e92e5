/*
 * Subclasses obtain a provider token and call exchangeToken. If the answer reports the agreements
 * as accepted, its token goes to the listener on the main thread; otherwise a yes/no dialog opens
 * on mActivity. Yes runs userAcceptedAgreements and sends the same token again with acceptTerms
 * true. No runs userRejectedAgreements and ends the flow without calling the listener. A failed
 * call is logged and shown as a short toast, with no retry and no listener call.
 */
package com.belmenix.muzodajnia.welcome;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.ExternalIdentityLoginRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.ThreadingUtility;

/**
 * Shared base of the external logins. A provider token is exchanged for the app's own token through
 * PostExternalToken. When the server answers that the agreements are not accepted, the user is asked
 * to accept them and the exchange is repeated with them accepted.
 */
public abstract class LoginWithExternalService {
    private static final String TAG = "n7." + LoginWithExternalService.class.getSimpleName();

    /**
     * Protected so subclasses can reach the activity; the agreements dialog is built on it.
     */
    protected final Activity mActivity;
    private final ExternalLoginListener mListener;

    /**
     * Receives the app's token, called once for each exchange the server answers with the
     * agreements accepted.
     */
    public interface ExternalLoginListener {
        void onAccessTokenGranted(AccessToken token);
    }

    public LoginWithExternalService(Activity activity, ExternalLoginListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Runs on Yes, before the exchange is sent again.
     */
    public abstract void userAcceptedAgreements();

    /**
     * Runs on No; nothing follows it, so the listener never hears about this login.
     */
    public abstract void userRejectedAgreements();

    /**
     * The listener is called on the main thread: LoginWithPlus hands the token in from the WebView's
     * JavaScript thread, and the listeners show dialogs.
     */
    protected void onAccessTokenGranted(final AccessToken token) {
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAccessTokenGranted(token);
            }
        });
    }

    /**
     * Exchanges the provider's token, first without accepting the agreements.
     */
    protected void exchangeToken(final ExternalIdentityLoginRequest.Provider provider, final String token) {
        exchangeToken(provider, token, false);
    }

    /**
     * acceptTerms goes into the request body. The public overload always sends false first, and
     * only the dialog's Yes sends true.
     */
    private void exchangeToken(final ExternalIdentityLoginRequest.Provider provider, final String token, final boolean acceptTerms) {
        new RemoteCaller<>(new RemoteQueries.PostExternalToken(new ExternalIdentityLoginRequest(acceptTerms, provider, token)))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<RemoteQueries.PostExternalToken.OptionalAccessToken>() {
                    @Override
                    public void onCallSuccess(RemoteQueries.PostExternalToken.OptionalAccessToken data) {
                        // The check does not depend on what was sent. If a request with
                        // acceptTerms true still comes back not accepted, the dialog opens again.
                        if (data.hasAcceptedAccountAgreements()) {
                            onAccessTokenGranted(data.getAccessToken());
                        } else {
                            askForAgreements(provider, token);
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        // The application context keeps the toast independent of mActivity; the
                        // user has to start the login again.
                        Log.w(TAG, "External login with " + provider + " failed", error);
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.error_occured, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }

    private void askForAgreements(final ExternalIdentityLoginRequest.Provider provider, final String token) {
        new AlertDialog.Builder(mActivity, R.style.AlertDialogStyle)
                .setTitle(R.string.must_accept_agreements)
                .setMessage(R.string.accept_agreements)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userAcceptedAgreements();
                        // The provider token captured from the first call is reused unchanged for
                        // the second request.
                        exchangeToken(provider, token, true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userRejectedAgreements();
                    }
                })
                .show();
    }
}
