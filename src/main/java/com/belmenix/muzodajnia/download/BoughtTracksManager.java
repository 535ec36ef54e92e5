/*
 * Keeps a process-wide cache of the tracks the logged-in user has bought and tells per-track
 * listeners when that cache is refreshed. A login event from LoginHelper starts a remote
 * download-history query; its success replaces the cached set and notifies every registered
 * listener with its track's current status. Logging out clears the set without notifying anyone. A
 * track's status combines the cached set with whether a local copy exists, and listenForLoginInfo
 * must be called before login changes can start refreshes.
 */
package com.belmenix.muzodajnia.download;

import android.util.Log;

import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Tracks;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.DownloadTrack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoughtTracksManager
        implements RemoteCaller.OnCallCompleted<Tracks>, UserStatusListener {

    private static final String TAG = BoughtTracksManager.class.getName();
    /**
     * Created on the first getInstance call and then reused, so every caller shares one cache and
     * one listener map.
     */
    private static BoughtTracksManager mInstance;

    /**
     * Listener lists keyed by track through Track's equals and hashCode; each list holds a given
     * listener at most once.
     */
    private Map<Track, List<BoughtTracksListener>> mTrackListeners = new HashMap<>();
    /**
     * Tracks from the last successful history query; only membership matters, order is not kept.
     */
    private Set<Track> mBoughtTracks = new HashSet<>();

    public static BoughtTracksManager getInstance(){
        if(mInstance == null){
            mInstance = new BoughtTracksManager();
        }
        return mInstance;
    }

    public void listenForLoginInfo(){
        LoginHelper.getInstance().registerUserStatusListener(this);
    }

    public void stopListeningForLoginInfo(){
        LoginHelper.getInstance().unregisterUserStatusListener(this);
    }

    @Override
    public void onLoggedIn(String loggedInAs) {
        updateInfoIfPossible();
    }

    @Override
    public void onLoggedOut(String wasLoggedInAs) {
        // Clearing without notifying means listeners keep their last reported status until the
        // next successful refresh.
        mBoughtTracks.clear();
    }

    public void updateInfoIfPossible() {
        if(LoginHelper.getInstance().isLogged()){
            // The query runs with this object as its completion callback, so the result arrives
            // later through onCallSuccess or onCallFailed.
            new RemoteCaller<>(new RemoteQueries.GetTrackDownloadHistory())
                    .withOnCallCompleted(this)
                    .query(false);
        } else {
            // When nobody is logged in, stale purchases are dropped so isTrackBought can report at
            // most DOWNLOADED.
            mBoughtTracks.clear();
        }
    }

    public BoughtStatus isTrackBought(Track track){
        boolean bought = mBoughtTracks.contains(track);
        // The track is wrapped in a DownloadTrack to look up a local copy, and any non-null result
        // counts as downloaded; the lookup runs even for bought tracks.
        boolean downloaded = LocalTrackHolder.getInst().getLocalTrackPreview(
                new DownloadTrack(track)) != null;

        // Bought takes precedence: a track that is both purchased and stored locally reports
        // BOUGHT, so DOWNLOADED means stored locally but absent from the history.
        if(bought) return BoughtStatus.BOUGHT;
        if(downloaded) return BoughtStatus.DOWNLOADED;
        return BoughtStatus.NOPE;
    }

    public void addListener(Track track, BoughtTracksListener listener){
        List<BoughtTracksListener> listenersList = mTrackListeners.get(track);
        // The first listener for a track gets a new list; the put below stores it, and for an
        // existing list it simply re-stores the same list.
        if(listenersList == null){
            listenersList = new LinkedList<>();
        }
        // Duplicates are skipped, so registering the same listener twice still yields a single
        // callback per refresh.
        if(!listenersList.contains(listener)){
            listenersList.add(listener);
        }

        mTrackListeners.put(track, listenersList);
    }

    public void removeListener(Track track, BoughtTracksListener listener){
        List<BoughtTracksListener> listenersList = mTrackListeners.get(track);
        // An unknown track is ignored; a list emptied here stays in the map, so its track is still
        // visited by notifyListeners.
        if(listenersList != null){
            listenersList.remove(listener);
            mTrackListeners.put(track, listenersList);
        }
    }


    @Override
    public void onCallSuccess(Tracks tracks) {
        // A null response or a missing part list leaves the previous cache untouched and notifies
        // nobody.
        if(tracks == null || tracks.part == null){
            return;
        }

        // The set is replaced rather than merged, so tracks no longer in the history drop out of
        // it.
        mBoughtTracks.clear();
        for(Track t : tracks.part){
            mBoughtTracks.add(t);
        }

        notifyListeners();
    }

    private void notifyListeners() {
        // Every listener of every registered track is called on each refresh, whether or not that
        // track's status changed; each status is computed once per track.
        for(Track t: mTrackListeners.keySet()){
            BoughtStatus boughtStatus = isTrackBought(t);
            List<BoughtTracksListener> listenersList = mTrackListeners.get(t);
            if(listenersList != null) {
                for (BoughtTracksListener l : listenersList) {
                    l.onTrackStateChanged(boughtStatus);
                }
            }
        }

    }

    @Override
    public void onCallFailed(Throwable t) {
        // A failure is only logged; the cache keeps its previous contents and no listener is
        // called.
        Log.e(TAG, "Failed to get tracks download history", t);
    }

    public enum BoughtStatus{
        /**
         * Neither bought nor stored locally.
         */
        NOPE,
        BOUGHT,
        DOWNLOADED
    }

    public interface BoughtTracksListener{
        void onTrackStateChanged(BoughtStatus status);
    }
}
