/*
 * Runs queued tracks one at a time through ServiceDownload, keeping each track's DownloadState in
 * an insertion-ordered map that doubles as the queue order. The service's start, progress and
 * finish callbacks update that state, a progress notification and every button view registered for
 * the track, and each finish hands the next track in order to startDownload. A first tap through
 * addWithConfirmation only marks a track as pending, and a second tap queues it. The tracks, the
 * flags and the pending track live in a serializable inner State that save and load write and read
 * whole. A stopped flag, set on pause or while the payment dialog shows, keeps startDownload from
 * passing tracks to the service.
 */
package com.belmenix.muzodajnia.download;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.CollectionUtil;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.PrivateFileUtils;
import com.belmenix.muzodajnia.util.SingleToast;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * This class is container for download service and provide simple queue download strategy. It unify state of all AudioTracks in queue including changes of download state.
 * Also update UI components according to current state.
 */
public class DownloadQueue implements  ServiceDownload.OnDownloadStateListener {

    private static final String TAG = "n7.DownloadQueue";

    /**
     * Progress events that arrive sooner than this after the last notification update are dropped
     * for the notification, but buttons still get them.
     */
    private static final long MIN_PROGRESS_UPDATE_DELAY = 125;//8 progress notifications per sec.

    /**
     * Receives download(track) for each started track and onStoppedDownload on pause.
     */
    private final ServiceDownload mDownloadService;

    /**
     * Views per track; a track's set is made on first registration and dropped when its last view
     * unregisters. Registration, unregistration and updateDownloadButtonsState synchronize on this
     * map.
     */
    private final HashMap<AudioTrack,Set<DownloadButtonView>> mDownloadBtnsHashMap = new HashMap<>();

    private final HashMap<AudioTrack, Set<StreamingStatusButtonView>> mStreamingStatusBtnsHashMap = new HashMap<>();

    /**
     * Null until the first onDownloadStarted, then replaced for every started track; register
     * methods read their reported progress from it.
     */
    private ProgressNotificationHandler mProgressHandler;

    /**
     * Replaced whole by load, so no reference to it should be kept outside.
     */
    private State mState = new State();

    /**
     * Starts at 0 so the first progress event always passes the rate limit.
     */
    private long mLastNotificationUpdate = 0;

    public DownloadQueue(final ServiceDownload downloadService) {

        mDownloadService = downloadService;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDownloadFinished(final AudioTrack track, Boolean res, int error) {
        Log.d(TAG, "onDownloadFinished " + track.getId() + " "+ res+" "+error);
        ProfileHolder.getInst().refresh();
        // getList returns a copy, so this snapshot is not changed by later removals.
        List<AudioTrack> queue = getList();
        // Cleared before the next track is chosen, so add can start a download when this was the
        // last track.
        mState.setDownloadInProgress(false);
        // If the track is no longer in the queue, indexOf gives -1: it was removed while it was
        // downloading, and remove already started the next one, so nothing is started here.
        int position = queue.indexOf(track);
        // E.g. a track at position 2 gives 3, and the track there is started only if the queue
        // holds at least 4 tracks.
        int newpos=position+1;

        if (res) {
            if(mProgressHandler != null) {
                mProgressHandler.finish();
            }
            // Only tracks still in the map get the new state; a removed track is not put back.
            if (mState.getDownloadState(track) != null) {
                mState.setDownloadState(track, new DownloadState(DownloadState.State.FINISHED));
                mState.getDownloadState(track).setState(DownloadState.State.FINISHED);
            }
        } else {
            // Codes not listed here show nothing, but the track is still marked FAILED below.
            switch (error) {
                case 404:
                    SingleToast.show(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT);
                    break;
                case 403:
                    SingleToast.show(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT);
                    break;
                case 401:
                    Utils.showNotLoggedInDialog(MuzodajniaApp.getContext());
                    break;
                case 406 : {
                    // The dialog is skipped if another was shown in the last 10000 ms: shown at
                    // t=0, a failure at t=8000 is silent, one at t=12000 shows it again. The
                    // timestamp moves only when the dialog is actually shown.
                    final long now = Calendar.getInstance().getTimeInMillis();
                    if (ServiceDownload.lastNoCreditsDisplay != -1
                            && now - ServiceDownload.lastNoCreditsDisplay <= 10000) {
                        break;
                    }
                    if (MuzodajniaApp.getIsActivityVisible()){
                        Utils.showNoCreditsAvailableDialog(MuzodajniaApp.getContext());
                        ServiceDownload.lastNoCreditsDisplay = Calendar.getInstance().getTimeInMillis();
                    }
                    break;
                }
                // Code 100 shows the enospc string as a toast.
                case 100 :
                    SingleToast.show(MuzodajniaApp.getContext(), R.string.enospc, Toast.LENGTH_SHORT);
                    break;
            }
            if (mState.getDownloadState(track) != null) {
                mState.setDownloadState(track, new DownloadState(DownloadState.State.FAILED));
                mState.getDownloadState(track).setState(DownloadState.State.FAILED);
            }
            this.mProgressHandler.setErrorState(R.string.download_failure);
        }

        // Runs for failures too, so a failed track does not halt the rest of the queue.
        if (position >= 0 && queue.size() > newpos) {
            startDownload(queue.get(newpos));
        }
        updateDownloadButtonsState(track);
        // The queue is persisted through DownloadKeeper after every finish, success or failure.
        DownloadKeeper.getInstance().saveDownloadQueue();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onDownloadStarted(AudioTrack track) {
        Log.d(TAG, "onDownloadStarted");
        // A track should already have a state from add; a missing one is recreated as ADDED and
        // logged.
        if(mState.getDownloadState(track)==null) {
            mState.setDownloadState(track, new DownloadState(DownloadState.State.ADDED));
            Log.e(TAG, "download queue inconsistency - track without state");
        } else {
            // The track stays ADDED until the first progress callback switches it to IN_PROGRESS.
            mState.getDownloadState(track).setState(DownloadState.State.ADDED);
        }
        // The title is built from the track's artist and title; earlier handlers are not finished
        // here.
        mProgressHandler = new ProgressNotificationHandler(FormatUtils.getTrackArtistTitle(track));
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onProgressChanged(AudioTrack track, float f) {
        final DownloadState value = mState.getDownloadState(track);
        if (value != null) {
            value.setState(DownloadState.State.IN_PROGRESS);
            value.setProgress(f);
        }
        // The notification is rate limited, while the button views are updated on every call.
        showProgressWithRateLimit(f);
        updateDownloadButtonsState(track);
    }

    /**
     * Add track to download queue
     *
     * @param track track that we want to download.
     */
    public void add(final AudioTrack track) {
        Log.d(TAG, "add " + track.getId());

        // Queuing a pending track ends its pending state.
        if (mState.getWaitingForAccept() != null && mState.getWaitingForAccept().equals(track)) {
            mState.setWaitingForAccept(null);
        }
        // Re-adding a queued track resets it to ADDED but keeps its place, because put on an
        // existing LinkedHashMap key keeps insertion order.
        mState.setDownloadState(track, new DownloadState(DownloadState.State.ADDED));
        updateDownloadButtonsState(track);
        // If a download is running, this track waits until onDownloadFinished walks to it.
        if(!mState.isDownloadInProgress()) {
            // Clears the stopped flag, so adding a track also resumes a paused queue.
            markDownloadStarted();
            startDownload(track);
        }
    }

    /**
     * Adds the track on the second request for it; the first request only marks it as waiting for acceptance.
     */
    public void addWithConfirmation(final AudioTrack track) {
        final DownloadState curState = mState.getDownloadState(track);
        // Finished tracks ignore taps altogether.
        if (curState != null && curState.getState() == DownloadState.State.FINISHED) {
            Log.d(TAG, "AudioTrack: " + track.getTitle() + " already downloaded. Ignoring click.");
            return;
        }
        // Second tap on the same pending track queues it.
        if (mState.getWaitingForAccept() != null && mState.getWaitingForAccept().equals(track)) {
            add(track);
            return;
        }

        // Another track was pending: its views are reset to IDLE before the new track takes over.
        if (mState.getWaitingForAccept() != null) {
            Set<DownloadButtonView> oldDownloadBtn = mDownloadBtnsHashMap.get(mState.getWaitingForAccept());
            Set<StreamingStatusButtonView> oldStatusBtn = mStreamingStatusBtnsHashMap.get(mState.getWaitingForAccept());
            if (oldStatusBtn != null) {
                for (StreamingStatusButtonView b : oldStatusBtn) {
                    b.updateState(new DownloadState(DownloadState.State.IDLE));
                }
            }
            if (oldDownloadBtn != null && oldDownloadBtn.size() >0) {
                mState.setWaitingForAccept(null);
                // Every button of the previously pending track is reset to IDLE.
                for (DownloadButtonView btn : oldDownloadBtn) {
                    btn.updateState(new DownloadState(DownloadState.State.IDLE));
                }
            }
        }

        // ACCEPT_REQUIRED is shown on the views only; the stored queue state of the track is not
        // changed.
        mState.setWaitingForAccept(track);
        Set<DownloadButtonView> downloadBtn = mDownloadBtnsHashMap.get(track);
        if (downloadBtn != null) {
            for (DownloadButtonView b : downloadBtn) {
                b.updateState(new DownloadState(DownloadState.State.ACCEPT_REQUIRED));
            }
        }
        Set<StreamingStatusButtonView> statusBtn = mStreamingStatusBtnsHashMap.get(track);
        if (statusBtn != null) {
            for (StreamingStatusButtonView b : statusBtn) {
                b.updateState(new DownloadState(DownloadState.State.ACCEPT_REQUIRED));
            }
        }
    }

    /**
     * Remove all track's from download queue.
     */
    public void clear() {
        // Drops every track and the in-progress flag; the stopped flag is left as it was.
        mState.clear();
        if (mProgressHandler != null) {
            mProgressHandler.finish();
        }
    }

    /**
     * Returns the stored object itself, so changing it changes the queue's state.
     */
    public DownloadState getDownloadState(AudioTrack t) {
        return mState.getDownloadState(t);
    }

    /**
     * -1 when the track is not queued.
     */
    public int getIndex(final AudioTrack track) {
        return getList().indexOf(track);
    }

    /**
     * A new list in queue order on each call; editing it leaves the queue unchanged.
     */
    public List<AudioTrack> getList() {
        return mState.getTracks();
    }

    public AudioTrack getTrack(int i) {
        return mState.getTrack(i);
    }

    public boolean isDownloadStopped() {
        return mState.isDownloadStopped();
    }

    /**
     * A missing file is normal and gives an empty queue; an unreadable or class-mismatched file is
     * deleted so the next load starts clean, while other exceptions leave the file in place.
     */
    public synchronized void load(Context context, String fileName) {
        FileInputStream fileinputstream = null;
        ObjectInputStream objectinputstream = null;
        State state;
        try {
            fileinputstream = context.openFileInput(fileName);
            objectinputstream = new ObjectInputStream(fileinputstream);
            state = (State) objectinputstream.readObject();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "No last queue available.");
            state = null;
        } catch (IOException e) {
            state = null;
            Log.w(TAG, "Cannot deserialize current queue", e);
            context.deleteFile(fileName);
        } catch (ClassNotFoundException e) {
            state = null;
            Log.w(TAG, "Cannot find class for deserialization. Probably data model has changed. Clearing cache.", e);
            context.deleteFile(fileName);
        } catch (Exception e) {
            state = null;
            Log.w(TAG, "Other exception occcured during deserialization", e);
        } finally {
            Utils.closeSilently(objectinputstream);
            Utils.closeSilently(fileinputstream);
        }
        // No download runs after a restore, so the in-progress flag is cleared; the saved stopped
        // flag is kept, and nothing is started until add or resumeDownload.
        this.mState = state!=null?state:new State();
        this.mState.setDownloadInProgress(false);
    }

    /**
     * Only clears the stopped flag; nothing is restarted here.
     */
    public void onPaymentDialogHidden() {
        markDownloadStarted();
    }

    /**
     * Sets the stopped flag and finishes the notification, so no new track is handed to the
     * service while the dialog shows.
     */
    public void onPaymentDialogShown() {
        markDownloadStopped();
    }

    /**
     * Scrolling cancels a pending acceptance; the track's download buttons go back to its stored
     * state, or IDLE if it is not queued.
     */
    public void onScrolled() {
        if(mState.getWaitingForAccept()==null){
            return;
        }
        final AudioTrack oldBtnTrack = mState.getWaitingForAccept();
        mState.setWaitingForAccept(null);
        Set<DownloadButtonView> oldDownloadBtnSet = mDownloadBtnsHashMap.get(oldBtnTrack);
        if (oldDownloadBtnSet != null) {
            for (DownloadButtonView btn : oldDownloadBtnSet) {
                DownloadState state = mState.getDownloadState(oldBtnTrack);
                if (state == null) {
                    state = new DownloadState(DownloadState.State.IDLE);
                }
                btn.updateState(state);
            }
        }
    }


    /**
     * Register DownloadButtonView to service.
     *
     * @param track       indicate track
     * @param downlodView button showing download status
     * @return state of button
     */
    public DownloadState registerDownloadButtonView(final AudioTrack track, final DownloadButtonView downlodView) {
        synchronized (mDownloadBtnsHashMap) {
            Set<DownloadButtonView> btnViews = mDownloadBtnsHashMap.get(track);
            if (btnViews == null) {
                btnViews = new HashSet<>();
            }
            if (!btnViews.contains(downlodView)) {
                btnViews.add(downlodView);
                mDownloadBtnsHashMap.put(track, btnViews);
            }
        }
        // Stored state or IDLE; progress comes from the current handler but the DownloadState
        // constructor replaces it with 1.0 unless the state is IN_PROGRESS.
        final DownloadState.State state = mState.getDownloadState(track)!=null?mState.getDownloadState(track).getState():DownloadState.State.IDLE;
        return new DownloadState(state,mProgressHandler != null ? mProgressHandler.getProgress() : 0);
    }

    /**
     * Register StreamingStatusButtonView to service.
     *
     * @param track       indicate track
     * @param streamingUIView button showing download status
     * @return state of button
     */
    public DownloadState registerStreamingStatusButtonView(final AudioTrack track, final StreamingStatusButtonView streamingUIView) {
        // Same scheme as registerDownloadButtonView, over the streaming status views.
        synchronized (mStreamingStatusBtnsHashMap) {
            Set<StreamingStatusButtonView> btnViews = mStreamingStatusBtnsHashMap.get(track);
            if (btnViews == null) {
                btnViews = new HashSet<>();
            }
            if (!btnViews.contains(streamingUIView)) {
                btnViews.add(streamingUIView);
                mStreamingStatusBtnsHashMap.put(track, btnViews);
            }
        }
        final DownloadState.State state = mState.getDownloadState(track) != null ? mState.getDownloadState(track).getState() : DownloadState.State.IDLE;
        return new DownloadState(state, mProgressHandler != null ? mProgressHandler.getProgress() : 0);
    }

    /**
     * Removes only the map entry and returns its state, or null; no download is restarted and no
     * view is updated.
     */
    public DownloadState remove(final AudioTrack track) {
        return mState.remove(track);
    }

    public void remove(final int idx) {
        Log.d(TAG, "remove");
        List<AudioTrack> queue = getList();
        // E.g. queue [A,B,C] with A downloading and idx 0: B is started, then A is removed,
        // leaving [B,C]; A's later finish callback finds index -1 and starts nothing.
        if(mState.getDownloadState(queue.get(idx))!=null &&
                mState.getDownloadState(queue.get(idx)).getState() == DownloadState.State.IN_PROGRESS) {
            mState.setDownloadInProgress(false);
            if (mProgressHandler != null) {
                mProgressHandler.finish();
            }

            if (queue.size() > idx + 1) {
                startDownload(queue.get(idx + 1));
            }
        }


        mState.remove(idx);
    }

    public void resumeDownload() {
        // A running download makes this a no-op.
        if (mState.isDownloadInProgress()) {
            return;
        }
        mState.setDownloadStopped(false);
        // Every unfinished track, FAILED ones included, goes back to ADDED so it is retried.
        for (final AudioTrack t : getList()) {
            final DownloadState state = mState.getDownloadState(t);
            if (state.getState() != DownloadState.State.FINISHED) {
                state.setState(DownloadState.State.ADDED);
            }
        }
        // Only the first unfinished track is started; the rest follow through onDownloadFinished.
        // E.g. [A FINISHED, B FAILED, C ADDED] starts B.
        for (final AudioTrack t : getList()) {
            Log.d(TAG + "1", t != null ? "jest track" : "nie ma tracka");
            Log.d(TAG + "2", mState.getDownloadState(t) != null ? "jest downloadstate tracka" : "nie ma downloadstate tracka");
            Log.d(TAG + "3", mState.getDownloadState(t).getState() != null ? "jest stan tracka" : "nie ma stanu tracka");
            if (mState.getDownloadState(t).getState() != DownloadState.State.FINISHED) {
                startDownload(t);
                break;
            }
        }
    }

    /**
     * Shares the queue's lock with load; a failed write is only logged.
     */
    public synchronized void save(final Context context, final String fileName) {
        try {
            PrivateFileUtils.saveObjectToFile(context, fileName, mState);
        } catch (IOException e) {
            Log.e(TAG, "Cannot serialize current queue", e);
        }
    }

    public int size() {
        return mState.size();
    }

    /**
     * Sets the stopped flag, finishes the notification and tells the service.
     */
    public void pauseDownload() {
        markDownloadStopped();
        mDownloadService.onStoppedDownload();
    }

    public void unregisterDownloadButtonView (final AudioTrack track, final DownloadButtonView button) {
        if(track==null){
            return;
        }
        synchronized (mDownloadBtnsHashMap) {
            Set<DownloadButtonView> set = mDownloadBtnsHashMap.get(track);
            if (set != null) {
                set.remove(button);
                if (set.size() == 0) {
                    mDownloadBtnsHashMap.remove(track);
                }
            }
        }

        // Pending acceptance ends when any view of that track unregisters.
        mState.unsetWaitingForAccept(track);
    }

    /**
     * Unregister StreamingStatusButtonView from service.
     *
     * @param track        indicate track
     * @param streamingUIView button showing download status
     */
    public void unregisterStreamingStatusButtonView (final AudioTrack track, final StreamingStatusButtonView streamingUIView) {
        if (track == null) {
            return;
        }
        synchronized (mStreamingStatusBtnsHashMap) {
            Set<StreamingStatusButtonView> set = mStreamingStatusBtnsHashMap.get(track);
            if (set != null) {
                set.remove(streamingUIView);
                if (set.size() == 0) {
                    mStreamingStatusBtnsHashMap.remove(track);
                }
            }
        }
        // Matches the pending track by identity, not equals.
        mState.unsetWaitingForAccept(track);
    }

    /**
     * Perform notification update with rate limit
     * @param value current download progress (from 0 to 1)
     */
    private synchronized void showProgressWithRateLimit(float value) {
        long currTimeMillis = System.currentTimeMillis();
        if (currTimeMillis - mLastNotificationUpdate >= MIN_PROGRESS_UPDATE_DELAY) {
            mProgressHandler.setProgress(value);
            mLastNotificationUpdate = currTimeMillis;
        }
    }

    /**
     * The track must have a state here. A FINISHED track is passed to onDownloadFinished as a
     * success, which moves on to the next, so a run of finished tracks is walked through
     * recursively. When stopped, nothing starts and the in-progress flag stays as it was.
     */
    private void startDownload(final AudioTrack track) {
        Log.d(TAG, "startDownload " + track.getId());
        if(mState.getDownloadState(track).getState() ==  DownloadState.State.FINISHED){
            onDownloadFinished(track, Boolean.TRUE, -1);
        } else if (!mState.isDownloadStopped()) {
            mState.setDownloadInProgress(true);
            mDownloadService.download(track);
        }
    }

    private void markDownloadStarted() {
        mState.setDownloadStopped(false);
    }

    private void markDownloadStopped() {
        mState.setDownloadStopped(true);

        if (mProgressHandler != null) {
            mProgressHandler.finish();
        }
    }

    /**
     * The same stored DownloadState object is pushed to every view of both kinds; a track without
     * a state updates nothing.
     */
    private  void updateDownloadButtonsState(final AudioTrack track) {
        DownloadState state = mState.getDownloadState(track);
        if(state==null){
            Log.e(TAG, "download queue inconsistency - track without state");
            return;
        }
        synchronized (mDownloadBtnsHashMap) {
            Set<DownloadButtonView> downloadBtnsSet = mDownloadBtnsHashMap.get(track);
            if (downloadBtnsSet != null) {
                for (DownloadButtonView b : downloadBtnsSet) {
                    b.updateState(state);
                }
            }
        }
        synchronized (mStreamingStatusBtnsHashMap) {
            Set<StreamingStatusButtonView> streamingBtnsSet = mStreamingStatusBtnsHashMap.get(track);
            if (streamingBtnsSet != null) {
                for (StreamingStatusButtonView b : streamingBtnsSet) {
                    b.updateState(state);
                }
            }
        }
    }

    /**
     * Serialized whole by save; the LinkedHashMap's insertion order is the queue order, and keys
     * are matched with AudioTrack's equals and hashCode.
     */
    private static class State implements Serializable {

        /**
         * Set when startDownload hands a track to the service; cleared by a finish, by removing
         * the running track, by clear and by load.
         */
        private boolean isDownloadInProgress = false;
        /**
         * While true, startDownload hands nothing to the service.
         */
        private boolean isDownloadStopped  = false;
        private final LinkedHashMap<AudioTrack, DownloadState> mDownloadStates = new LinkedHashMap<>();
        /**
         * Track waiting for a second tap; it need not be in the queue.
         */
        private AudioTrack mWaitingForAccept;

        /**
         * Uses == where the queue's other pending checks use equals.
         */
        private synchronized void unsetWaitingForAccept(final AudioTrack track) {
            if (getWaitingForAccept() == track) {
                setWaitingForAccept(null);
            }
        }

        public synchronized void clear() {
            mDownloadStates.clear();
            setDownloadInProgress(false);
        }

        public DownloadState getDownloadState(final AudioTrack track) {
            return mDownloadStates.get(track);
        }

        public AudioTrack getTrack(int i) {
            return CollectionUtil.getElementAt(mDownloadStates.keySet(), i);
        }

        public synchronized AudioTrack getWaitingForAccept() {
            return mWaitingForAccept;
        }

        public synchronized void setWaitingForAccept(AudioTrack value) {
            mWaitingForAccept = value;
        }

        public boolean isDownloadInProgress() {
            return isDownloadInProgress;
        }

        public void setDownloadInProgress(boolean value) {
            isDownloadInProgress = value;
        }

        public boolean isDownloadStopped() {
            return isDownloadStopped;
        }

        public void setDownloadStopped(boolean value) {
            isDownloadStopped = value;
        }

        public synchronized DownloadState remove(final AudioTrack track) {
            return mDownloadStates.remove(track);
        }

        public int size() {
            return mDownloadStates.size();
        }

        /**
         * Builds a fresh copy on each call, so index lookups copy the whole key set.
         */
        private List<AudioTrack> getTracks() {
            return new ArrayList<>(mDownloadStates.keySet());
        }
        /**
         * An out-of-range idx throws from ArrayList.get.
         */
        private synchronized void remove(final int idx) {
            mDownloadStates.remove(getTracks().get(idx));
        }

        /**
         * Replacing an existing key keeps the track's queue position.
         */
        private synchronized void setDownloadState(final AudioTrack track, final DownloadState state) {
            mDownloadStates.put(track, state);
        }


    }

}
