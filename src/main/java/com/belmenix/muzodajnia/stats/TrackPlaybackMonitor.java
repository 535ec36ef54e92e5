package com.belmenix.muzodajnia.stats;

import android.util.Log;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.custominterfaces.AudioQueueInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.radio.RadioTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;

import java.util.LinkedList;

/**
 * Monitors currently playing track, and emits
 * comprehensive statistics about it when it
 * ends or other track should start playing.
 */
public class TrackPlaybackMonitor extends AudioQueueInterface {

    public static final String TAG = TrackPlaybackMonitor.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Max. milliseconds between track playback progress updates
     * when user skipped manually. We assume anything above
     * this value is a track skip.
     */
    private static final int MANUAL_SKIP_THRESHOLD_MILLIS = 2000;

    /**
     * Minimum time of track playback needed to submit track stat
     */
    private static final long MIN_TRACK_PLAYBACK_MILLIS = 15000;

    private static TrackPlaybackMonitor mInst;

    private TrackPlaybackInfoListener mListener;

    /**
     * Milliseconds of current track's playback
     */
    private long mMillisPlayed = 0;

    /**
     * Last progress value from {@link #onPlaybackProgressChanged(int, int, boolean)}
     */
    private int mLastProgressMillis = 0;

    /**
     * Currently playing song. May be {@code null},
     * in case of some other kind of preview.
     */
    private TrackInterface mCurrentTrack;

    /**
     * Time when playback of currently playing stream was started
     */
    private long mStreamingStartTime = 0;

    /**
     * {@link TrackPlaybackInfo} listener
     */
    public interface TrackPlaybackInfoListener {
        /**
         * Called when enough playback duration has passed to generate broadcast.
         * At this point you can be sure, about at least {@link #MIN_TRACK_PLAYBACK_MILLIS}
         * milliseconds of track playback
         *
         * @param playbackInfo info about playback, never {@code null}
         */
        void onNewTrackPlaybackInfo(TrackPlaybackInfo playbackInfo);
    }

    /**
     * Retrieves singleton instance
     *
     * @return created instance
     */
    public static TrackPlaybackMonitor getInst() {
        if (mInst == null) {
            mInst = new TrackPlaybackMonitor();
        }
        return mInst;
    }

    private TrackPlaybackMonitor() {
    }

    public void start(TrackPlaybackInfoListener listener) {
        mListener = listener;
    }

    private void updateCurrentTrack(TrackInterface trackInterface) {
        if(trackInterface instanceof StreamingTrack ||
                trackInterface instanceof ConditionalDownloadLocalTrack ||
                trackInterface instanceof RadioTrack) {
            mCurrentTrack = trackInterface;
            mStreamingStartTime = System.currentTimeMillis();
            Log.i(TAG, "New streaming/CD track: " + trackInterface.getId());
        } else {
            mCurrentTrack = null;
        }
    }

    @Override
    public void onCurrentTrackChanged(TrackInterface trackInterface, int queuePosition) {
        if(!areSameTrack(mCurrentTrack, trackInterface)) {
            onTrackFinishedPlaying();
            updateCurrentTrack(trackInterface);
        }
    }

    @Override
    public void onPlaybackProgressChanged(int currentPositionMillis, int progressMax, boolean updateNotification) {
        if(mCurrentTrack != null) {
            if(currentPositionMillis > mLastProgressMillis) {
                int progressDiff = currentPositionMillis - mLastProgressMillis;

                if(progressDiff < MANUAL_SKIP_THRESHOLD_MILLIS) {
                    mMillisPlayed += progressDiff;
                }
            }
            mLastProgressMillis = currentPositionMillis;
        }
    }

    @Override
    public void onPlaybackStateChanged(AudioInterface.State newState) {
        if (newState == AudioInterface.State.END_OF_DATA || newState == AudioInterface.State.ERROR
                || newState == AudioInterface.State.IDLE || newState == AudioInterface.State.STOPPED) {
            onTrackFinishedPlaying();
        }
    }

    @Override
    public void onRepeatChanged(Queue.RepeatMode mode) {
        // not needed
    }

    @Override
    public void onShuffleChanged(Queue.ShuffleMode mode) {
        // not needed
    }

    @Override
    public void onQueueChanged(LinkedList<TrackInterface> queue, boolean shuffled) {
        // not needed
    }

    private void notifyStatIfNeeded() {
        if(mCurrentTrack != null && mMillisPlayed >= MIN_TRACK_PLAYBACK_MILLIS) {
            TrackPlaybackInfo info = new TrackPlaybackInfo(mCurrentTrack, mMillisPlayed, mStreamingStartTime);

            if(mListener != null) {
                mListener.onNewTrackPlaybackInfo(info);
            }
        }
    }

    private void onTrackFinishedPlaying() {
        if(mCurrentTrack != null) {
            Log.i(TAG, "Track finished playing: " + mCurrentTrack.getId());
        }

        notifyStatIfNeeded();
        reset();
    }

    private boolean areSameTrack(TrackInterface trackInterface1, TrackInterface trackInterface2) {
        if(trackInterface1 == null && trackInterface2 == null) {
            return true;
        } else if(trackInterface1 != null && trackInterface2 != null) {
            if(trackInterface1.getId() == trackInterface2.getId()) {
                return true;
            }
        }
        return false;
    }

    private void reset() {
        mCurrentTrack = null;
        mMillisPlayed = 0;
        mLastProgressMillis = 0;
        mStreamingStartTime = 0;
    }
}
