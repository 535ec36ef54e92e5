/*
 * Keeps an in-memory index of media-store tracks, keyed by title and artist, so that any
 * TrackInterface can be matched to a local track with the same key. The index is built once. This
 * happens either on a background thread started when the singleton is created, or synchronously by
 * a lookup that arrives first. Both paths share the instance lock, so a lookup waits for a fill
 * already in progress. Inserts extend the index and then ask the bought-tracks manager to refresh.
 */
package com.belmenix.muzodajnia.local;

import android.util.Log;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.download.BoughtTracksManager;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.ThreadingUtility;

import java.util.HashMap;

public class LocalTrackHolder {
    private static LocalTrackHolder mInst;
    private volatile HashMap<String, LocalTrack> mCachedTracks;

    public static LocalTrackHolder getInst() {
        if (mInst == null) {
            mInst = new LocalTrackHolder();
        }
        return mInst;
    }

    private LocalTrackHolder() {
        ThreadingUtility.runOnSeparateThread(new Runnable() {
            @Override
            public void run() {
                LocalTrackHolder.this.fillInTrackCache();
            }
        }, "AudioTrack-Grabber");
    }

    public LocalTrack getLocalTrackPreview(DownloadTrack track) {
        return getLocalTrack(track);
    }

    public synchronized LocalTrack getLocalTrack(TrackInterface track) {
        if (this.mCachedTracks == null) {
            fillInTrackCache();
        }
        return this.mCachedTracks.get(getTrackKey(track));
    }

    public void insertTrack(LocalTrack track) {
        if (this.mCachedTracks == null) {
            // Before the index exists, the track is not recorded.
            return;
        }
        putTrack(track);
        BoughtTracksManager.getInstance().updateInfoIfPossible();
    }

    private String getTrackKey(TrackInterface track) {
        // The key is the title, a dash, then FormatUtils.getArtistTitle of the track. Tracks that
        // share both map to one entry, and the last one stored wins.
        return track.getTrackTitle() + "-" + FormatUtils.getArtistTitle(track);
    }

    private String getTrackKey(Track track) {
        return track.title + "-" + FormatUtils.getArtistTitle(track);
    }

    private synchronized void fillInTrackCache() {
        // Once the map is assigned it is never rebuilt. A fill that stops on a SecurityException
        // therefore leaves an empty map that later lookups do not retry.
        if (this.mCachedTracks != null) {
            return;
        }
        // The map is assigned before it is filled; lookups and inserts wait on the lock until the
        // fill ends.
        this.mCachedTracks = new HashMap<>();
        try {
            for (LocalTrack track : new MediaStoreDatabase.QueryAllTracks().getData(0, 0)) {
                putTrack(track);
            }
        } catch (SecurityException e) {
            Log.w("TrackCache", "We don't have permission to generate track cache. Aborting.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void putTrack(LocalTrack track) {
        this.mCachedTracks.put(getTrackKey(track), track);
    }
}
