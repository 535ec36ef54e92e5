/*
 * Runs a repeating refresh cycle on a main-looper Handler. Each cycle fetches the playlist list,
 * queues its ids, then refreshes each playlist's details one at a time, with each completion
 * triggering the next. When the queue runs out, a login or network check fails, or the list fetch
 * fails, the next cycle is posted one minute later. The interval therefore counts from the end of
 * a cycle, not its start. start runs a cycle immediately, and stop cancels pending posts and
 * clears mRunning, which later reschedules check.
 */
package com.belmenix.muzodajnia.userplaylists.info;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.js2p.UserPlaylistDetails;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.userplaylists.UserPlaylistUtils;
import com.belmenix.muzodajnia.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Periodically fetches user playlists from server.
 * After fetching the list of playlists, fetches details for each playlists.
 * Specific update sequence is repeated periodically.
 */
public class UserPlaylistInfoUpdater {
    private static final String TAG = UserPlaylistInfoUpdater.class.getSimpleName();
    /**
     * 1 × 60 × 1000 = 60,000 ms, one minute.
     */
    private static final int UPDATE_INTERVAL_MILLIS = 1 * 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning = false;
    private UserPlaylistInfoProvider mInfoProvider = UserPlaylistInfoProvider.getInstance();
    /**
     * Ids still to refresh in the current cycle; the queue is replaced wholesale at the start of
     * each cycle, so leftovers from an interrupted cycle are dropped.
     */
    private LinkedList<Long> mPlaylistIds = new LinkedList<>();
    private static UserPlaylistInfoUpdater sInstance;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlaylistsInfo();
        }
    };

    private UserPlaylistInfoUpdater() {

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static UserPlaylistInfoUpdater getInstance() {
        if (sInstance == null) {
            sInstance = new UserPlaylistInfoUpdater();
        }
        return sInstance;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            Log.d(TAG, "Starting updater");
            // The first cycle starts synchronously on the calling thread rather than through the
            // handler.
            updatePlaylistsInfo();
        }
    }

    public void stop() {
        if (mRunning) {
            mRunning = false;
            Log.d(TAG, "Stopping updater");
            // Removes only posted work. A list or details call already in flight still completes,
            // its chain keeps polling the remaining ids, and only the final reschedule is
            // suppressed by the mRunning check.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void updatePlaylistsInfo() {
        if (canUpdatePlaylists()) {
            mInfoProvider.refreshUserPlaylists(new RemoteCaller.OnCallCompleted<List<UserPlaylist>>() {
                @Override
                public void onCallSuccess(List<UserPlaylist> playlists) {
                    setPlaylistIdsToUpdate(playlists);
                    updateNextPlaylistDetailsIfPossible();
                }

                @Override
                public void onCallFailed(Throwable e) {
                    Log.w(TAG, "Failed to update playlist list info");
                    rescheduleNextUpdate();
                }
            });
        } else {
            rescheduleNextUpdate();
        }
    }

    private void setPlaylistIdsToUpdate(List<UserPlaylist> playlists) {
        List<Long> ids = UserPlaylistUtils.extractIds(playlists);
        Log.d(TAG, "Setting playlids ids to update: " + ids);
        mPlaylistIds.clear();
        mPlaylistIds.addAll(ids);
    }

    private void updateNextPlaylistDetailsIfPossible() {
        // Login and network are re-checked before every playlist, so losing either ends the cycle
        // early; the remaining ids stay queued until the next list fetch replaces them.
        if (canUpdatePlaylists() && !mPlaylistIds.isEmpty()) {
            Long playlistId = mPlaylistIds.poll();
            if (playlistId != null) {
                updatePlaylistDetails(playlistId);
            } else {
                // A null id ends the cycle here even if other ids remain behind it.
                rescheduleNextUpdate();
            }
        } else {
            rescheduleNextUpdate();
        }
    }

    private boolean canUpdatePlaylists() {
        return LoginHelper.getInstance().isLogged() && Utils.hasNetworkConnection(MuzodajniaApp.getContext());
    }

    private void updatePlaylistDetails(final Long playlistId) {
        mInfoProvider.refreshUserPlaylistDetails(playlistId, new RemoteCaller.OnCallCompleted<UserPlaylistDetails>() {
            @Override
            public void onCallSuccess(UserPlaylistDetails data) {
                // Success and failure both move on to the next id, so one failing playlist does
                // not stop the rest.
                updateNextPlaylistDetailsIfPossible();
            }

            @Override
            public void onCallFailed(Throwable e) {
                Log.w(TAG, "Failed to update playlist details id = " + String.valueOf(playlistId));
                updateNextPlaylistDetailsIfPossible();
            }
        });
    }

    private void rescheduleNextUpdate() {
        if (!mRunning) {
            return;
        }
        Log.d(TAG, "Scheduling next user playlist info update");
        // Removing first keeps at most one update posted, so separate paths that reach this method
        // cannot stack extra cycles.
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL_MILLIS);
    }

}
