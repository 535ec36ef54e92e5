/*
 * Keeps the user's stream decryption key in memory, backed by a private file and refreshed from
 * the server. getDecryptionKey fills the memory copy from the file and asks the server for a new
 * key. If no key is known yet, it waits for the refresh callback. The callback stores, saves and
 * announces each key it receives.
 */
package com.belmenix.muzodajnia.streaming;

import android.content.Context;
import android.util.Log;

import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.CryptoKey;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.PrivateFileUtils;

import java.io.IOException;

public final class StreamingHelper {

    private static final String TAG = "n7.Streaming";
    private static final String FILENAME = "streamingKey";

    private volatile CryptoKey mKey;
    private final KeyRefreshCallback mRefreshCallback = new KeyRefreshCallback();

    private static void deleteFile(Context context) {
        context.deleteFile(FILENAME);
    }

    /**
     * The holder class delays creating the instance until getInst is first called, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final StreamingHelper INSTANCE = new StreamingHelper();
    }

    public static StreamingHelper getInst() {
        return Holder.INSTANCE;
    }

    private StreamingHelper() {
    }

    private static CryptoKey load(Context context) {
        try {
            return PrivateFileUtils.loadObjectFromFile(context, FILENAME, CryptoKey.class);
        } catch (IOException e) {
            // An unreadable file is deleted so later loads do not fail on it again.
            deleteFile(context);
            return null;
        }
    }

    private static void save(Context context, CryptoKey data) {
        try {
            PrivateFileUtils.saveObjectToFile(context, FILENAME, data);
        } catch (IOException e) {
            Logz.w(TAG, "Could not save key", e);
        }
    }

    private class KeyRefreshCallback implements RemoteCaller.OnCallCompleted<CryptoKey> {
        @Override
        public void onCallSuccess(CryptoKey data) {
            setKey(data);
            save(MuzodajniaApp.getContext(), data);
            notifyResult();
        }

        @Override
        public void onCallFailed(Throwable e) {
            Log.d(TAG, "decryption key refresh failed");
            e.printStackTrace();
            // Failure also wakes waiters, so getDecryptionKey returns early with whatever key it
            // has, possibly null.
            notifyResult();
        }

        public synchronized void waitForResult(long ms) throws InterruptedException {
            // Waits only while no key is known. The wait ends on notifyAll from either outcome or
            // on the timeout.
            if (mKey == null) {
                wait(ms);
            }
        }

        private synchronized void notifyResult() {
            notifyAll();
        }
    }

    public void clear() {
        mKey = null;
        // The next getDecryptionKey finds neither copy and fetches from the server.
        deleteFile(MuzodajniaApp.getContext());
    }

    public CryptoKey getDecryptionKey() {
        if (mKey == null) {
            mKey = load(MuzodajniaApp.getContext());
            // A refresh is requested even when a saved key was loaded, so the saved copy gets
            // replaced by the server's current key.
            refresh();
            if (mKey == null) {
                refresh();
                if (mKey == null) {
                    try {
                        // Waits at most 10 seconds. After that, or on interrupt, null may be
                        // returned, which getDecryptingStream turns into an IOException.
                        this.mRefreshCallback.waitForResult(10 * 1000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag for the caller.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        return mKey;
    }

    public boolean isStreaming() {
        return Permissions.getInst().check(Permission.ACTIVE_STREAMING);
    }

    public void refresh() {
        new RemoteCaller<>(new RemoteQueries.GetUserDecryptKey())
                .withOnCallCompleted(mRefreshCallback)
                .query(false);
    }

    public void refreshDecryptionKey() {
        refresh();
    }

    private synchronized void setKey(CryptoKey key) {
        mKey = key;
    }
}
