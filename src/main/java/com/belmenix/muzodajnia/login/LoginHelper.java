/*
 * Coordinates sign-in and sign-out. login posts the username and password, then
 * onAccessTokenGranted stores the tokens in Credentials and fetches the profile. If the fetch
 * succeeds, it records the user id, refreshes permissions synchronously and notifies listeners on
 * a separate thread; if it fails, it deletes the credentials and reports the error. logout shows a
 * message, clears the credentials and several per-user caches, then notifies listeners. isLogged
 * combines the last profile callback's loggedIn flag with the presence of an access token.
 */
package com.belmenix.muzodajnia.login;

import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.Profile;
import com.belmenix.muzodajnia.js2p.UsernameWithPasswordLoginRequest;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.muzodajnia.stats.StreamingStatsManager;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoProvider;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginHelper implements ProfileHolder.OnProfileCallback {
    private static final String TAG = "n7.LoginHelper";
    private static final String USERNAME_NAME = "username";
    /**
     * Each listener notification is its own task here, so listener order and thread are not fixed.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Duplicate registrations are ignored, and notification loops iterate over a snapshot that
     * concurrent register or unregister calls cannot disturb.
     */
    private final CopyOnWriteArraySet<UserStatusListener> mUserStatusListeners = new CopyOnWriteArraySet<>();
    /**
     * Also reset to false by Credentials.setCredentials whenever new tokens are stored.
     */
    private boolean mContinueNotLoggedIn = false;
    /**
     * Changed only by onProfileGrabbed; false until the first profile callback arrives.
     */
    private boolean mIsProfileOk = false;

    /**
     * Registers with ProfileHolder; getInstance returns the single Holder instance.
     */
    public LoginHelper() {
        ProfileHolder.getInst().addProfileListener(this);
    }

    public static LoginHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onProfileGrabbed(ProfileWrapper profile) {
        mIsProfileOk = profile.loggedIn;
    }

    public boolean isContinueNotLoggedIn() {
        return mContinueNotLoggedIn;
    }

    public void setContinueNotLoggedIn(boolean continueNotLoggedIn) {
        this.mContinueNotLoggedIn = continueNotLoggedIn;
    }

    /**
     * The listener may be null; network or credential failures go to its onLoginError.
     */
    public synchronized void login(final String username, String password, final LoginListener listener) {
        UsernameWithPasswordLoginRequest loginRequest = new UsernameWithPasswordLoginRequest(true,
                password, username);

        new RemoteCaller<>(
                new RemoteQueries.PostLoginCredentials()
                        .withLoginRequest(loginRequest)
        )
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<AccessToken>() {
                    @Override
                    public void onCallSuccess(AccessToken data) {
                        Logz.v(TAG, "Logged in as " + username);
                        onAccessTokenGranted(data, listener);
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Logz.v(TAG, "Login failed: " + e);
                        if (listener != null) {
                            listener.onLoginError(e);
                        }
                    }
                })
                .query(false);
    }

    /**
     * Credentials are stored before the profile request. If that request fails they are deleted
     * again, so a login without a profile leaves no saved tokens.
     */
    public void onAccessTokenGranted(AccessToken data, final LoginListener listener) {
        Credentials.getInstance()
                .setCredentials(data.access_token, data.refresh_token,
                        data.expires_in);

        ProfileHolder.getInst().refresh(new RemoteCaller.OnCallCompleted<Profile>() {
            @Override
            public void onCallSuccess(Profile data) {
                // The value stored as the current user is the numeric profile id, even though the
                // preference key is "username", so getCurrentUser returns this id.
                final String userId = String.valueOf(data.id);

                ThreadingUtility.runOnSeparateThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelper.this.setCurrentUser(userId);
                        // Runs before either notification, so listeners are called only after this
                        // synchronous permission refresh returns.
                        Permissions.getInst().refreshSync();
                        LoginHelper.this.notifyLoggedIn(userId);

                        if (listener != null) {
                            listener.onLoggedIn(userId);
                        }
                    }
                }, "OnUserLoggedIn");
            }

            @Override
            public void onCallFailed(final Throwable e) {
                ThreadingUtility.runOnSeparateThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w(TAG, "Failed to download profile after logging in, logout now");
                        CrashlyticsLog.logException(new Throwable("Failed to download profile after logging in"));
                        Credentials.getInstance().deleteCredentials();
                        if (listener != null) {
                            listener.onLoginError(e);
                        }
                    }
                }, "OnUserFailedToLogIn");
            }
        });
    }

    /**
     * message is a string resource id for the toast. Only the toast is posted to the main thread;
     * all the clearing below runs on the caller's thread.
     */
    public void logout(final int message) {
        Logz.w(TAG, "Logout " + Log.getStackTraceString(new Throwable()));
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(MuzodajniaApp.getContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    // failures while showing the toast are ignored
                }
            }
        });
        Credentials.getInstance().deleteCredentials();

        // The queue is cleared only when the current track is streamed, so playback of a local
        // file survives logout.
        if (Utils.isTrackStreaming(Queue.getInst().getCurrentTrackData())) {
            Queue.getInst().clear();
        }
        ProfileHolder.getInst().removeSavedProfile();
        Permissions.getInst().clear();
        ConditionalDownloadDatabase.getInstance().release();
        StreamingHelper.getInst().clear();
        UserPlaylistInfoProvider.getInstance().clearAllLocalUserPlaylistInfo();

        StreamingStatsManager.getInstance().clearAllStats();

        // Read before it is cleared, so logout listeners receive the user that just signed out.
        String username = getCurrentUser();
        setCurrentUser(null);
        notifyLoggedOut(username);
    }

    /**
     * Both conditions must hold: a profile callback reporting loggedIn and a stored access token.
     */
    public boolean isLogged() {
        return mIsProfileOk && Credentials.getInstance().hasAccessToken();
    }

    public void registerUserStatusListener(UserStatusListener listener) {
        mUserStatusListeners.add(listener);
    }

    public void unregisterUserStatusListener(UserStatusListener listener) {
        mUserStatusListeners.remove(listener);
    }

    /**
     * Returns before any listener runs, because each callback is queued on mExecutor.
     */
    public void notifyLoggedIn(final String username) {
        for (final UserStatusListener listener : mUserStatusListeners) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onLoggedIn(username);
                }
            });
        }
    }

    private void notifyLoggedOut(final String username) {
        for (final UserStatusListener listener : mUserStatusListeners) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onLoggedOut(username);
                }
            });
        }
    }

    /**
     * Written asynchronously with apply; a null value removes the entry, so getCurrentUser then
     * returns null.
     */
    public void setCurrentUser(String username) {
        PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext()).edit()
                .putString(USERNAME_NAME, username)
                .apply();
    }

    public String getCurrentUser() {
        return PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext()).getString(USERNAME_NAME, null);
    }

    private static final class Holder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }
}
