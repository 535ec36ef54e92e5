/*
 * Serves the user's playlists and per-playlist details. It prefers the server when the user is
 * logged in with a network connection, and falls back to on-disk caches otherwise or when the
 * remote call fails. Successful remote results go to the caller at once, while the copies are
 * written by tasks on one background thread. That thread also runs pruning and clearing, in
 * submission order. Logged-out requests queue a clear of both caches and answer with an empty list
 * or null. The refresh methods skip the cache fallback and are used by UserPlaylistInfoUpdater.
 */
package com.belmenix.muzodajnia.userplaylists.info;

import android.util.Log;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.js2p.UserPlaylistDetails;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.userplaylists.UserPlaylistUtils;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides information about user playlists
 * (regardless of where they are from)
 */
public class UserPlaylistInfoProvider {
    private static final String TAG = UserPlaylistInfoProvider.class.getSimpleName();

    private UserPlaylistRepository mPlaylistRepository = new UserPlaylistRepository();
    private UserPlaylistDetailsRepository mDetailsRepository = new UserPlaylistDetailsRepository();
    /**
     * Every cache write, prune and clear goes through this single-thread executor, so tasks run
     * one at a time in the order they were queued.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Created through the Holder class, so this method always returns the same provider, with one
     * executor and one pair of repositories.
     */
    public static UserPlaylistInfoProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Tries to fetch list of user playlists from remote server.
     * In case of failure tries to retrieve them from local storage
     */
    public void getAllUserPlaylists(final RemoteCaller.OnCallCompleted<List<UserPlaylist>> callback) {
        // Logged out: the cache clear is only queued, but the empty list is delivered
        // synchronously on the calling thread, so the caller sees it before the files are gone.
        if (LoginHelper.getInstance().isLogged()) {
            if (Utils.hasNetworkConnection(MuzodajniaApp.getContext())) {
                getRemoteUserPlaylists(callback);
            } else {
                getLocalUserPlaylists(callback);
            }
        } else {
            clearAllLocalUserPlaylistInfo();
            callback.onCallSuccess(Collections.<UserPlaylist>emptyList());
        }
    }

    private void getRemoteUserPlaylists(final RemoteCaller.OnCallCompleted<List<UserPlaylist>> callback) {
        RemoteCaller<List<UserPlaylist>> caller = new RemoteCaller<>(new RemoteQueries.GetAllUserPlaylists());
        caller.withOnCallCompleted(new RemoteCaller.OnCallCompleted<List<UserPlaylist>>() {
            @Override
            public void onCallSuccess(final List<UserPlaylist> playlists) {
                // Save and prune are queued in this order, so the prune runs after the new list is
                // stored; the callback fires without waiting for either. Example: if the server
                // returns playlists 3 and 7, a cached 5.ser is deleted.
                savePlaylistsAsynchronously(playlists);
                removePlaylistDetailsExceptFor(UserPlaylistUtils.extractIds(playlists));
                if (callback != null) {
                    callback.onCallSuccess(playlists);
                }
            }

            @Override
            public void onCallFailed(Throwable e) {
                // Any remote failure, not only a connectivity problem, falls back to the cached
                // list.
                Log.w(TAG, "Failed to download user playlists, trying to retrieve from cache");
                getLocalUserPlaylists(callback);
            }
        }).query();
    }

    private void removePlaylistDetailsExceptFor(final List<Long> ids) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDetailsRepository.removeAllPlaylistDetailsExceptFor(ids);
                } catch (Throwable e) {
                    Log.e(TAG, "Exception while trying to remove playlist details", e);
                }
            }
        });
    }

    private void savePlaylistsAsynchronously(final List<UserPlaylist> data) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mPlaylistRepository.savePlaylists(data);
                } catch (Throwable e) {
                    Log.e(TAG, "Exception while trying to save playlists", e);
                }
            }
        });
    }

    private void getLocalUserPlaylists(RemoteCaller.OnCallCompleted<List<UserPlaylist>> callback) {
        RemoteCaller<List<UserPlaylist>> caller = new RemoteCaller<>(new SingleDataRequestInterface<List<UserPlaylist>>() {
            @Override
            public List<UserPlaylist> getData() throws IOException, MuzodajniaServerException {
                // A null result from the repository is treated as no cache and becomes an empty
                // list; otherwise the list is sorted in place before delivery.
                List<UserPlaylist> playlistList = mPlaylistRepository.getAllPlaylists();
                if (playlistList == null) {
                    return Collections.emptyList();
                } else {
                    UserPlaylistUtils.sortAlphabetically(playlistList);
                    return playlistList;
                }
            }
        });
        // The caller's callback is handed straight to RemoteCaller, so a cache read failure
        // reaches it in whatever way RemoteCaller reports exceptions from getData.
        caller.withOnCallCompleted(callback).query();
    }

    /**
     * Fetches all tracks for given user playlist.
     * In case of failure tries to load track list from local storage
     */
    public void getUserPlaylistTracks(final long playlistId, final RemoteCaller.OnCallCompleted<List<TrackInterface>> callback) {
        // Details are requested with uiThread false, and ExtractTracksOnCallCompleted passes its
        // result to ThreadingUtility.runOnMainThread itself; the remote-then-cache fallback still
        // applies.
        if (LoginHelper.getInstance().isLogged()) {
            getUserPlaylistDetails(playlistId, new ExtractTracksOnCallCompleted(callback), false);
        } else {
            // Same pattern as getAllUserPlaylists: an empty track list is returned immediately and
            // the cache clear is queued.
            clearAllLocalUserPlaylistInfo();
            callback.onCallSuccess(Collections.<TrackInterface>emptyList());
        }
    }

    public void getUserPlaylistDetails(final long playlistId, final RemoteCaller.OnCallCompleted<UserPlaylistDetails> callback) {
        // Public callers always get query(true); only the track path passes false.
        getUserPlaylistDetails(playlistId, callback, true);
    }

    /**
     * uiThread is only forwarded to RemoteCaller.query, for the remote call, the local call and
     * the fallback alike. When logged out, onCallSuccess receives null, so callers must handle
     * null details.
     */
    private void getUserPlaylistDetails(final long playlistId, final RemoteCaller.OnCallCompleted<UserPlaylistDetails> callback, boolean uiThread) {
        if (LoginHelper.getInstance().isLogged()) {
            if (Utils.hasNetworkConnection(MuzodajniaApp.getContext())) {
                getRemoteUserPlaylistDetails(playlistId, callback, uiThread);
            } else {
                getLocalPlaylistDetails(playlistId, callback, uiThread);
            }
        } else {
            clearAllLocalUserPlaylistInfo();
            callback.onCallSuccess(null);
        }
    }

    private void getRemoteUserPlaylistDetails(final long playlistId, final RemoteCaller.OnCallCompleted<UserPlaylistDetails> callback, final boolean uiThread) {
        RemoteCaller<UserPlaylistDetails> caller = new RemoteCaller<>(new RemoteQueries.GetUserPlaylistDetails(playlistId));
        caller.withOnCallCompleted(new RemoteCaller.OnCallCompleted<UserPlaylistDetails>() {
            @Override
            public void onCallSuccess(UserPlaylistDetails data) {
                // The cache write is queued before the callback runs, and the data is saved
                // exactly as received.
                savePlaylistDetailsAsynchronously(data, playlistId);
                if (callback != null) {
                    callback.onCallSuccess(data);
                }
            }

            @Override
            public void onCallFailed(Throwable e) {
                Log.w(TAG, "Failed to download user playlist details, trying to retrieve from cache, playlistId = " + playlistId);
                // The fallback reuses the same uiThread flag, so the cache read is queried the
                // same way as the remote call.
                getLocalPlaylistDetails(playlistId, callback, uiThread);
            }
        }).query(uiThread);
    }

    /**
     * Fetches playlist details from remote server and passes them to callback
     * without local cache check.
     */
    public void refreshUserPlaylistDetails(final long playlistId, final RemoteCaller.OnCallCompleted<UserPlaylistDetails> callback) {
        // Unlike getUserPlaylistDetails, a failure is forwarded to the callback with no cache
        // fallback, so the caller sees that the refresh did not happen.
        RemoteCaller<UserPlaylistDetails> caller = new RemoteCaller<>(new RemoteQueries.GetUserPlaylistDetails(playlistId));
        caller.withOnCallCompleted(new RemoteCaller.OnCallCompleted<UserPlaylistDetails>() {
            @Override
            public void onCallSuccess(UserPlaylistDetails data) {
                savePlaylistDetailsAsynchronously(data, playlistId);
                if (callback != null) {
                    callback.onCallSuccess(data);
                }
            }

            @Override
            public void onCallFailed(Throwable e) {
                if (callback != null) {
                    callback.onCallFailed(e);
                }
            }
        }).query();
    }

    /**
     * The repository already logs I/O failures during the save; this catch logs anything else
     * thrown, so it does not escape the task.
     */
    private void savePlaylistDetailsAsynchronously(final UserPlaylistDetails data, final long playlistId) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mDetailsRepository.saveUserPlaylistDetails(playlistId, data);
                } catch (Throwable e) {
                    Log.e(TAG, "Exception while trying to save playlist details, playlistId = " + playlistId, e);
                }
            }
        });
    }

    private void getLocalPlaylistDetails(final long playlistId, RemoteCaller.OnCallCompleted<UserPlaylistDetails> callback, boolean uiThread) {
        RemoteCaller<UserPlaylistDetails> caller = new RemoteCaller<>(new SingleDataRequestInterface<UserPlaylistDetails>() {
            @Override
            public UserPlaylistDetails getData() throws IOException, MuzodajniaServerException {
                // Throws when the file is missing or unreadable; no empty default is substituted
                // here, unlike the playlist-list read.
                return mDetailsRepository.getUserPlaylistDetails(playlistId);
            }
        });
        caller.withOnCallCompleted(callback).query(uiThread);
    }

    /**
     * Tries to refresh user playlist info from remote server
     */
    public void refreshUserPlaylists() {
        // A null callback is allowed; the fetched list is still saved.
        refreshUserPlaylists(null);
    }

    /**
     * Tries to refresh user playlist info from remote server
     */
    public void refreshUserPlaylists(final RemoteCaller.OnCallCompleted<List<UserPlaylist>> callback) {
        RemoteCaller<List<UserPlaylist>> caller = new RemoteCaller<>(new RemoteQueries.GetAllUserPlaylists());
        caller.withOnCallCompleted(new RemoteCaller.OnCallCompleted<List<UserPlaylist>>() {
            @Override
            public void onCallSuccess(List<UserPlaylist> data) {
                // Saves the list but, unlike getRemoteUserPlaylists, does not prune the details of
                // playlists that are no longer returned.
                savePlaylistsAsynchronously(data);
                if (callback != null) {
                    callback.onCallSuccess(data);
                }
            }

            @Override
            public void onCallFailed(Throwable e) {
                Log.e(TAG, "Refresh failed");
                if (callback != null) {
                    callback.onCallFailed(e);
                }
            }
        }).query();
    }

    /**
     * Asynchronously clears all user playlist info
     */
    public void clearAllLocalUserPlaylistInfo() {
        // Queued on the same executor as the saves, so a save queued earlier is wiped, while a
        // save queued later recreates its file.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mPlaylistRepository.clear();
                    // If clearing the playlist repository throws, the details repository is not
                    // cleared in this run.
                    mDetailsRepository.clear();
                } catch (Throwable e) {
                    Log.e(TAG, "Exception while clearing repositories", e);
                }
            }
        });
    }

    private static final class Holder {
        private static final UserPlaylistInfoProvider INSTANCE = new UserPlaylistInfoProvider();
    }
}
