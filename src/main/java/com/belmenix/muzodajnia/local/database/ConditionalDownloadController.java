/*
 * Single entry point for conditional-download tracks. It writes them to, and removes them from,
 * the per-user database, deletes the audio file on removal, and tells registered listeners about
 * each change. The database write comes first and the listeners are told afterwards, on the
 * calling thread.
 */
package com.belmenix.muzodajnia.local.database;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.track.StreamingTrack;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConditionalDownloadController {
    private static final String FILENAME = "n7.ConditionalDownloadIndex";
    private static final String TAG = "n7.ConditionalDownloadM";
    /**
     * Copy-on-write list: each notify loop walks a snapshot, so a listener may register or
     * unregister from inside a callback without breaking the loop.
     */
    private final CopyOnWriteArrayList<ConditionalDownloadListener> mListeners = new CopyOnWriteArrayList<>();

    private static final class Holder {
        /**
         * Created on the first getInstance call, when this holder class is initialised.
         */
        private static final ConditionalDownloadController INSTANCE = new ConditionalDownloadController();
    }

    private ConditionalDownloadController() {
    }

    public static String getBasePath() {
        // Absolute path of the app's private files directory.
        return MuzodajniaApp.getContext().getFilesDir().getPath();
    }

    public static ConditionalDownloadController getInstance() {
        return Holder.INSTANCE;
    }

    public void add(StreamingTrack streamingTrack, String relativePath) {
        ConditionalDownloadLocalTrack track = new ConditionalDownloadLocalTrack(streamingTrack, relativePath);
        add(track);
    }

    public void add(ConditionalDownloadLocalTrack localTrack) {
        ConditionalDownloadDatabase.getInstance().insert(localTrack);
        notifyTrackAdded(localTrack);
    }

    private void notifyTrackAdded(ConditionalDownloadLocalTrack localTrack) {
        Iterator<ConditionalDownloadListener> it = this.mListeners.iterator();
        while (it.hasNext()) {
            ConditionalDownloadListener listener = it.next();
            listener.onTrackAdded(localTrack);
        }
    }

    private void notifyTrackRemoved(long trackId) {
        Iterator<ConditionalDownloadListener> it = this.mListeners.iterator();
        while (it.hasNext()) {
            ConditionalDownloadListener listener = it.next();
            listener.onTrackRemoved(trackId);
        }
    }

    public ConditionalDownloadLocalTrack get(long trackId) {
        return ConditionalDownloadDatabase.getInstance().queryTrackForId(trackId);
    }

    public void remove(TrackInterface track) {
        // The id and path are read before anything is deleted. The file is deleted first, then the
        // database row, and listeners receive only the id.
        long trackId = track.getId();
        String path = track.getPath();
        new File(path).delete();
        ConditionalDownloadDatabase.getInstance().remove(trackId);
        notifyTrackRemoved(trackId);
    }

    public void addListener(ConditionalDownloadListener listener) {
        this.mListeners.add(listener);
    }

    public void removeListener(ConditionalDownloadListener listener) {
        this.mListeners.remove(listener);
    }
}
