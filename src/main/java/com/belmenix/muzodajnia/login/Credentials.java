/*
 * Holds the access token, refresh token and absolute expiry time in a lazily created singleton,
 * with each change written to default SharedPreferences before it is applied in memory.
 * runTokenRefreshLoop starts a background loop that wakes every five minutes, or when
 * forceTokenRefresh notifies mWaitLock. It asks TokenHolder to refresh when an hour or less is
 * left or a refresh was forced. TokenHolder sends the refresh token through RemoteCaller. On
 * success it stores the new tokens and refreshes permissions, profile and bought tracks. On
 * success or failure it notifies mAsyncForceLock, so a synchronous forceTokenRefresh caller can
 * return before its five-second limit.
 */
package com.belmenix.muzodajnia.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belmenix.audio.utils.ThreadingUtility;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.BoughtTracksManager;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.RefreshToken;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.util.Logg;
import com.belmenix.muzodajnia.util.Permissions;

import java.util.concurrent.atomic.AtomicBoolean;

public class Credentials {
    private static final String TAG = "n7.Credentials";
    /**
     * The monitor the refresh loop sleeps on; forceTokenRefresh notifies it to wake the loop
     * early.
     */
    private static final Object mWaitLock = new Object();
    /**
     * Notified when a refresh call succeeds or fails, releasing a caller blocked in
     * forceTokenRefresh(false).
     */
    private static final Object mAsyncForceLock = new Object();
    /**
     * Cleared by the loop with compareAndSet, so one force triggers at most one refresh attempt.
     */
    private AtomicBoolean mForcedRefresh = new AtomicBoolean(false);
    private TokenHolder mTokenHolder = new TokenHolder();

    /**
     * The saved profile is restored only when all three stored token values are present.
     */
    private Credentials() {
        if (mTokenHolder.hasTokens()) {
            ProfileHolder.getInst().restoreProfile();
        }
    }

    public static Credentials getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * expiresIn is in seconds; also clears the continue-without-login flag, since the user now has
     * credentials.
     */
    public void setCredentials(final String accessToken, final String refreshToken, long expiresIn) {
        LoginHelper.getInstance().setContinueNotLoggedIn(false);
        mTokenHolder.setNewToken(accessToken, refreshToken, expiresIn);
    }

    public void deleteCredentials() {
        mTokenHolder.removeToken();
    }

    /**
     * Checks only that an access token is held in memory, not whether it has expired.
     */
    public boolean hasAccessToken() {
        return mTokenHolder.getAccessToken() != null;
    }

    public String getAccessToken() {
        return mTokenHolder.getAccessToken();
    }

    /**
     * Synchronized, so concurrent forcing callers queue behind each other. A synchronous caller
     * returns on whichever refresh completion notifies first, or after the timeout, and cannot
     * tell which happened. With no stored tokens the loop skips the refresh, so the caller waits
     * the full five seconds.
     */
    public synchronized void forceTokenRefresh(final boolean async) {
        Log.d(TAG, "Forcing token refresh");
        // The flag is set before the notify, so the woken loop sees it on its next check.
        mForcedRefresh.set(true);
        synchronized (mWaitLock) {
            mWaitLock.notifyAll();
        }

        if (!async) {
            synchronized (mAsyncForceLock) {
                try {
                    // max 5 sec to notify that async refresh has finished
                    mAsyncForceLock.wait(5000);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    public void runTokenRefreshLoop() {
        Log.d(TAG, "Starting token refresh loop.");
        ThreadingUtility.runOnSeparateThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Log.d(TAG, "Token refresher running.");
                    if (!mTokenHolder.hasTokens()) {
                        Log.w(TAG, "Null refresh token!");
                    } else if (mTokenHolder.shouldRefresh() || mForcedRefresh.compareAndSet(true, false)) {
                        Log.d(TAG, "Token refresher have token and should refresh token. Doing it now");
                        mTokenHolder.refreshIfNotAlreadyRefreshing();
                    }
                    // A notify sent while the loop is refreshing rather than waiting is lost, but
                    // mForcedRefresh stays true, so the force is picked up at the next wake, at
                    // most five minutes later.
                    synchronized (mWaitLock) {
                        try {
                            Log.d(TAG, "Token refresher sleeping");
                            mWaitLock.wait(300000); // 5 minutes
                        } catch (InterruptedException e) {

                        }
                    }
                }
            }
        }, "TokenRefresher-Thread");
    }

    private static final class Holder {
        private static final Credentials INSTANCE = new Credentials();
    }

    /**
     * Owns the token state and receives the refresh call's result as its completion callback.
     */
    private class TokenHolder implements RemoteCaller.OnCallCompleted<AccessToken> {

        private static final String REFRESH_TOKEN_NAME = "refresh_token";
        private static final String ACCESS_TOKEN_NAME = "access_token";
        private static final String EXPIRATION_TIME_NAME = "expires_in";
        /**
         * Guards the four fields below across the refresh thread, callback threads and callers.
         */
        private final Object mLock = new Object();
        private String mAccessToken;
        private String mRefreshToken;
        /**
         * Absolute time in epoch milliseconds; zero means no token.
         */
        private long mTokenExpirationTime;
        /**
         * True while a refresh request is in flight; cleared in both callbacks so a failed call
         * does not block later refreshes.
         */
        private boolean mIsRefreshing;

        /**
         * Missing keys load as null or 0, which makes hasTokens return false.
         */
        TokenHolder() {
            Context appContext = MuzodajniaApp.getContext();
            synchronized (mLock) {
                mAccessToken = PreferenceManager.getDefaultSharedPreferences(appContext).
                        getString(ACCESS_TOKEN_NAME, null);
                mRefreshToken = PreferenceManager.getDefaultSharedPreferences(appContext).
                        getString(REFRESH_TOKEN_NAME, null);
                mTokenExpirationTime = PreferenceManager.getDefaultSharedPreferences(appContext).
                        getLong(EXPIRATION_TIME_NAME, 0);
            }
        }

        private void setNewToken(String accessToken, String refreshToken, long expirationTime) {
            Context appContext = MuzodajniaApp.getContext();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();

            // Turns relative seconds into an absolute deadline: expires_in 3600 at time T gives T
            // + 3,600,000 ms.
            expirationTime = System.currentTimeMillis() + expirationTime * 1000;

            editor.putString(ACCESS_TOKEN_NAME, accessToken);
            editor.putString(REFRESH_TOKEN_NAME, refreshToken);
            editor.putLong(EXPIRATION_TIME_NAME, expirationTime);
            // commit writes synchronously, so the stored values are on disk before the in-memory
            // copy changes.
            editor.commit();
            synchronized (mLock) {
                mAccessToken = accessToken;
                mRefreshToken = refreshToken;
                mTokenExpirationTime = expirationTime;
            }
        }

        private void removeToken() {
            Context appContext = MuzodajniaApp.getContext();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
            editor.remove(ACCESS_TOKEN_NAME);
            editor.remove(REFRESH_TOKEN_NAME);
            editor.remove(EXPIRATION_TIME_NAME);
            editor.commit();
            synchronized (mLock) {
                mAccessToken = null;
                mRefreshToken = null;
                mTokenExpirationTime = 0;
            }
        }

        private boolean hasTokens() {
            synchronized (mLock) {
                return mAccessToken != null && mRefreshToken != null && mTokenExpirationTime > 0;
            }
        }

        /**
         * With 90 minutes left, timeLeft is 5,400,000, above the 3,600,000 threshold, so this
         * returns false; with 30 minutes left, or once expired and negative, it returns true. The
         * logged hour count is truncated by integer division.
         */
        private boolean shouldRefresh() {
            long timeLeft;
            synchronized (mLock) {
                timeLeft = mTokenExpirationTime - System.currentTimeMillis();
            }
            Log.d(TAG, "Checked token expiration time, remaining: " + timeLeft / 1000 / 60 / 60 + "h");
            return (timeLeft <= 1000 * 60 * 60); // 1 hour
        }

        @Override
        public void onCallSuccess(AccessToken data) {
            synchronized (mLock) {
                mIsRefreshing = false;
            }
            Log.v(TAG, "Refreshed token, expires in: " + data.expires_in + "s");
            setNewToken(data.access_token, data.refresh_token, data.expires_in);
            Log.v(TAG, "Refreshing permissions. profile and bought track list");
            Permissions.getInst().refresh();
            ProfileHolder.getInst().refresh();
            BoughtTracksManager.getInstance().updateInfoIfPossible();

            synchronized (mAsyncForceLock) {
                mAsyncForceLock.notifyAll();
            }
        }

        @Override
        public void onCallFailed(Throwable e) {
            synchronized (mLock) {
                mIsRefreshing = false;
            }
            Logg.e(TAG, "Token refresh failed", e);

            synchronized (mAsyncForceLock) {
                mAsyncForceLock.notifyAll();
            }
        }

        private String getAccessToken() {
            synchronized (mLock) {
                return mAccessToken;
            }
        }

        /**
         * The check and set happen under one lock, so only one caller at a time issues the refresh
         * request.
         */
        private void refreshIfNotAlreadyRefreshing() {
            synchronized (mLock) {
                if (mIsRefreshing) {
                    Logg.d(TAG, "Token refresh already in progress");
                    return;
                }
                mIsRefreshing = true;
            }

            new RemoteCaller<>(
                    new RemoteQueries.PostRefreshToken()
                            .withRefreshToken(new RefreshToken(mRefreshToken)))
                    .withOnCallCompleted(this)
                    .query(false);
        }
    }
}
