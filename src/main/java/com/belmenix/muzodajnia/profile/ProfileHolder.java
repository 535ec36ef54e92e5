/*
 * Keeps one process-wide copy of the user's profile, wrapped with a logged-in flag, and hands it
 * to screens. getProfileInfo answers from memory, or calls refresh when forced or empty and the
 * user is logged in; refresh fetches the profile through RemoteCaller. A successful fetch marks
 * the wrapper logged in, notifies every registered listener, writes the wrapper to a private file
 * and refreshes the streaming decryption key. restoreProfile reloads that file, falling back to
 * refresh when the file is missing, unreadable or marked logged out. Login and logout events only
 * flip the flag and leave the cached profile in place.
 */
package com.belmenix.muzodajnia.profile;

import android.content.Context;
import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.DownloadQueue;
import com.belmenix.muzodajnia.js2p.Profile;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ProfileHolder implements UserStatusListener {
    /**
     * Base handling shared by every refresh. Failure only logs, so listeners hear nothing when a
     * fetch fails.
     */
    private class ProfileOnCallCompleted implements RemoteCaller.OnCallCompleted<Profile> {

        @Override
        public void onCallSuccess(Profile data) {
            Log.d(TAG, "profile refresh success: " + data);
            Log.d(TAG, data.username == null ? "<null>" : data.username);

            mProfile.loggedIn = true;
            mProfile.profile = data;

            // Listeners are notified before the file is written, so they see the new profile even
            // if saving fails.
            notifyProfileGrabbed(mProfile);

            saveProfile();
        }

        @Override
        public void onCallFailed(Throwable t) {
            Log.d(TAG, "profile refresh failed");
            t.printStackTrace();
        }

    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInst call,
     * without explicit locking.
     */
    private static final class Holder {
        private static final ProfileHolder INSTANCE = new ProfileHolder();
    }

    private static final String TAG = "n7.ProfileHolder";
    private static final String PROFILE_FILE = "profile.bin";


    /**
     * Copy-on-write, so a listener may add or remove listeners inside onProfileGrabbed without
     * disturbing the loop in notifyProfileGrabbed.
     */
    private final CopyOnWriteArraySet<OnProfileCallback> mListeners = new CopyOnWriteArraySet<>();
    private ProfileWrapper mProfile = new ProfileWrapper();


    public static ProfileHolder getInst() {
        return Holder.INSTANCE;
    }

    @Override
    public void onLoggedIn(String user) {
        mProfile.loggedIn = true;
    }

    @Override
    public void onLoggedOut(String user) {
        mProfile.loggedIn = false;
    }

    public void addProfileListener(OnProfileCallback listener) {
        if (mListeners.contains(listener)) return;
        mListeners.add(listener);
    }

    public void removeProfileListener(OnProfileCallback listener) {
        if (listener == null) return;
        mListeners.remove(listener);
    }

    private void notifyProfileGrabbed(ProfileWrapper data) {
        for (OnProfileCallback l : mListeners) {
            l.onProfileGrabbed(data);
        }
    }

    public void getProfileInfo(final OnProfileCallback listener) {
        getProfileInfo(listener, false);
    }

    public void getProfileInfo(final OnProfileCallback listener, boolean forceRefresh) {
        // When a refresh starts, the given listener is not called directly; it hears the result
        // only if it was registered with addProfileListener. For example, FragmentProfile
        // registers in onAttach and then calls this method with forceRefresh true.
        if (mProfile.profile == null || forceRefresh) {

            if (LoginHelper.getInstance().isLogged()) {
                refresh();
            } else {
                mProfile.loggedIn = false;
                mProfile.profile = null;
                listener.onProfileGrabbed(mProfile);
            }
        } else {
            listener.onProfileGrabbed(mProfile);
        }
    }

    @SafeVarargs
    public final void refresh(final RemoteCaller.OnCallCompleted<Profile>... listener) {
        new RemoteCaller<>(new RemoteQueries.GetUserProfileInfo())
                .withOnCallCompleted(new ProfileOnCallCompleted() {
                    @Override
                    public void onCallSuccess(Profile data) {
                        super.onCallSuccess(data);

                        // Only a single extra callback is forwarded: refresh() and refresh(a, b)
                        // both call none.
                        if (listener != null && listener.length == 1) {
                            listener[0].onCallSuccess(data);
                        }

                        // Runs after the state, the listeners and the saved file have been
                        // updated.
                        StreamingHelper.getInst().refreshDecryptionKey();
                    }

                    @Override
                    public void onCallFailed(Throwable t) {
                        super.onCallFailed(t);

                        if (listener != null && listener.length == 1) {
                            listener[0].onCallFailed(t);
                        }
                    }
                })
                .query();
    }

    public boolean removeSavedProfile() {
        Log.i(TAG, "removeSavedProfile()");
        mProfile.profile = null;
        mProfile.loggedIn = false;
        // Returns false when the file could not be deleted, for example when none was saved.
        return new File(MuzodajniaApp.getContext().getFilesDir(), PROFILE_FILE).delete();
    }

    public void restoreProfile() {
        Log.i(TAG, "restoreProfile()");
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = MuzodajniaApp.getContext().openFileInput(PROFILE_FILE);
            ois = new ObjectInputStream(fis);
            // Replaces the wrapper object itself, not just its fields.
            mProfile = (ProfileWrapper) ois.readObject();

            if (mProfile.loggedIn) {
                notifyProfileGrabbed(mProfile);
            } else {
                refresh();
            }
        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException must be caught before its superclass IOException. A first run
            // with no file simply fetches.
            Log.d(TAG, "No last queue available.");
            refresh();
        } catch (IOException ioe) {
            Log.w(TAG, "Cannot deserialize current queue", ioe);
            // Unreadable files are deleted so the next restore does not fail the same way; the
            // generic branch below keeps the file.
            new File(MuzodajniaApp.getContext().getFilesDir(), PROFILE_FILE).delete();
            refresh();
        } catch (ClassNotFoundException cnfe) {
            Log.w(TAG, "Cannot find class for deserialization. Probably data model has changed. Clearing cache.", cnfe);
            new File(MuzodajniaApp.getContext().getFilesDir(), PROFILE_FILE).delete();
            refresh();
        } catch (Exception e) {
            Log.w(TAG, "Other exception occcured during deserialization", e);
            refresh();
        } finally {
            Utils.closeSilently(fis);
            Utils.closeSilently(ois);
        }
    }

    public void saveProfile() {
        Log.i(TAG, "saveProfile()");
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = MuzodajniaApp.getContext().openFileOutput(PROFILE_FILE, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Opening in private mode without append replaces the file's previous contents before
            // either branch writes.
            if (mProfile.loggedIn) {
                oos.writeObject(mProfile);
            } else {
                oos.writeObject(new DownloadQueue(null));
            }
        } catch (IOException ioe) {
            Log.w(TAG, "Cannot serialize profile", ioe);
        } finally {
            Utils.closeSilently(fos);
            Utils.closeSilently(oos);
        }
    }

    public interface OnProfileCallback {
        void onProfileGrabbed(ProfileWrapper data);
    }

}
