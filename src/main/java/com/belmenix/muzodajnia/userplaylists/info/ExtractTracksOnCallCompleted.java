/*
 * Adapts a playlist-details callback into a track-list callback. On success it converts the
 * details' track list into TrackInterface objects. Both the converted success and any failure are
 * passed to the wrapped callback through ThreadingUtility.runOnMainThread.
 */
package com.belmenix.muzodajnia.userplaylists.info;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.js2p.UserPlaylistDetails;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extracts tracks from user playlist details
 * Runs on UI thread
 */
public class ExtractTracksOnCallCompleted implements RemoteCaller.OnCallCompleted<UserPlaylistDetails> {
    /**
     * Receives the converted tracks or the original failure; it is never null-checked, so a
     * callback must be supplied.
     */
    private final RemoteCaller.OnCallCompleted<List<TrackInterface>> mCallback;

    public ExtractTracksOnCallCompleted(RemoteCaller.OnCallCompleted<List<TrackInterface>> callback) {
        mCallback = callback;
    }

    @Override
    public void onCallSuccess(UserPlaylistDetails data) {
        List<TrackInterface> tracks = extractTracks(data);
        notifySuccessOnUiThread(tracks);
    }

    /**
     * Null details or a null track list yield an empty ArrayList instead of null, so those cases
     * reach the callback as an empty list.
     */
    private List<TrackInterface> extractTracks(UserPlaylistDetails data) {
        List<TrackInterface> tracks = new ArrayList<>();
        if (data != null && data.tracks != null) {
            tracks = Utils.toTrackInterfaces(data.tracks);
        }
        return tracks;
    }

    private void notifySuccessOnUiThread(final List<TrackInterface> tracks) {
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallSuccess(tracks);
            }
        });
    }

    @Override
    public void onCallFailed(final Throwable e) {
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallFailed(e);
            }
        });
    }
}
