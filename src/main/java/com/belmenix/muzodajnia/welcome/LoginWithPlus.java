/*
 * Runs a single-sign-on login inside a WebView shown in an AlertDialog. login clears all cookies,
 * and once that finishes loginInternal builds the WebView, shows the dialog and loads the SSO
 * redirect URL. When a finished page's URL starts with that redirect URL, injected JavaScript
 * passes the first pre element's inner HTML to the HtmlViewer bridge. The bridge parses JSON text
 * into an AccessToken, hands it to onAccessTokenGranted and dismisses the dialog. mDialog and
 * mWebView are shared by the setup code, the back-key listener and the bridge.
 */
package com.belmenix.muzodajnia.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Utils;

public class LoginWithPlus extends LoginWithExternalService {
    private static final String TAG = "n7."+LoginWithPlus.class.getSimpleName();
    private AlertDialog mDialog;
    private WebView mWebView;

    public LoginWithPlus(Activity activity, ExternalLoginListener listener) {
        super(activity, listener);
    }

    @Override
    public void userAcceptedAgreements() {
        //NOP
    }

    @Override
    public void userRejectedAgreements() {
        //NOP
    }

    public void login(final Context ctx) {
        // Cookie removal is asynchronous, so loginInternal runs only from its callback, after the
        // old session cookies are gone; the callback's success flag is ignored.
        CookieManager.getInstance().removeAllCookies(value -> loginInternal(ctx));

        // Writes the cleared cookie store to persistent storage.
        CookieManager.getInstance().flush();
    }

    private void loginInternal(Context ctx) {
        final String redirectUrl = RemoteQueries.getRedirectUrlForSso();
        Log.d(TAG, "Using redirect URL for LoginWithPlus: " + redirectUrl);
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        // Reporting the view as a text editor lets the input method open for form fields inside
        // the dialog.
        mWebView = new WebView(ctx) {
            @Override
            public boolean onCheckIsTextEditor() {
                return true;
            }
        };

        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // The name HtmlViewer must match the one the injected script in onPageFinished calls.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " +  url);

                // This is a prefix match, so the redirect URL followed by query parameters also
                // triggers parsing.
                if(url != null && url.startsWith(redirectUrl)) {
                    Log.d(TAG, "Preparing to parse token response");
                    // The javascript: URL runs in the loaded page; if the page has no pre element,
                    // indexing [0] yields undefined, the script throws, and showHTML is never
                    // called.
                    view.loadUrl("javascript:window.HtmlViewer.showHTML" +
                            "(document.getElementsByTagName('pre')[0].innerHTML);");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: " +  url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: " +  url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading(2): " +  request.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: " +  error);
                // The default WebViewClient behaviour cancels the load when there is an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });

        builder.setView(mWebView);
        // On release of the back key the WebView steps back through its history; returning false
        // otherwise lets the dialog handle the key and close.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                //If there is history then go back:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
            return false;
        });
        // show returns the dialog, which is kept so the bridge can dismiss it later.
        mDialog = builder.show();
        mWebView.loadUrl(redirectUrl);
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, not the UI thread.
     */
    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void showHTML(String html) {
            // Only content that begins with "{" is treated as a token response; anything else is
            // ignored and the dialog stays open.
            if(html.startsWith("{")) {
                try {
                    AccessToken token = RemoteQueries.LazyGson.INSTANCE.fromJson(html, AccessToken.class);
                    onAccessTokenGranted(token);
                } catch (Exception e) {
                    Log.d(TAG, "Cannot parse response!", e);
                    // A parse failure is logged and reported with a long toast, and no token is
                    // passed on.
                    Toast.makeText(MuzodajniaApp.getContext(), "Wystąpił błąd wewnętrzny. Spróbuj później.", Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so any JSON-like response ends the login
                // dialog.
                if(mDialog != null) {
                    Utils.dismissDialog(mDialog);
                }
            }
        }

    }

}
