/*
 * Starts radio playback from a station's server details and keeps the queue in step by re-querying
 * as tracks advance. setUpRadio fetches details, queues the station's tracks at the current index,
 * switches repeat to ALL and arms one static RadioRefresher. A singleton RadioTracksListener
 * watches player and queue events and forwards radio track changes, stops and playback starts to
 * that refresher. The refresher counts track changes and calls setUpRadio again when its refresh
 * rate is reached or the queue wraps to index 0, sending the last ETag so unchanged details only
 * reset the count. When radio stops, the saved repeat mode is restored.
 */
package com.belmenix.muzodajnia.radio;

import android.widget.Toast;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Radio;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Logg;
import com.belmenix.muzodajnia.util.SingleToast;
import com.belmenix.muzodajnia.util.Utils;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Helper for starting radio playback and keeping the radio queue refreshed.
 */
public class RadioHelper {

    /** Repeat mode from before radio playback, restored when the radio stops */
    private static Queue.RepeatMode mCachedRepeatMode;

    /**
     * Created on the first setUpRadio call and kept afterwards; it holds the watched station, ETag
     * and counters between calls.
     */
    private static RadioRefresher sRadioRefresher;

    public static boolean isRadio() {
        return Utils.isTrackRadio(Queue.getInst().getCurrentTrackData());
    }

    /**
     * Returns -1 for any track that is not a RadioTrack.
     */
    public static long getRadioId(TrackInterface track) {
        if (track instanceof RadioTrack) {
            final RadioTrack radio = (RadioTrack) track;
            return radio.getStationId();
        }
        return -1;
    }

    /**
     * Falls back to a localized unknown-radio string for tracks that are not RadioTracks.
     */
    public static String getRadioName(TrackInterface track) {
        if (track instanceof RadioTrack) {
            final RadioTrack radio = (RadioTrack) track;
            return radio.getStationName();
        }
        return MuzodajniaApp.getContext().getString(R.string.unknown_radio);
    }

    /**
     * Set up Muzo.fm stations plus tracks
     *
     * @param radio station to be played
     */
    public static void setUpRadio(final Radio radio) {
        if (radio == null) {
            return;
        }

        RemoteQueries.GetRadioDetails getRadioDetails = new RemoteQueries.GetRadioDetails().withId(radio.id);
        // Asking again for the watched station attaches its last ETag so the reply can say
        // unchanged; a different station first clears the refresher, so no ETag is sent.
        if (sRadioRefresher == null) {
            sRadioRefresher = new RadioRefresher();
        } else {
            if (!radio.equals(sRadioRefresher.getRadio())) {
                sRadioRefresher.clean();
            } else {
                getRadioDetails = getRadioDetails.withETag(sRadioRefresher.getETag());
            }
        }

        new RemoteCaller<>(getRadioDetails).withOnCallCompleted(new RemoteCaller.OnCallCompleted<RadioDetailsHolder>() {
            @Override
            public void onCallSuccess(RadioDetailsHolder result) {
                // Unchanged details leave the current queue playing and only restart the track
                // count.
                if (!result.changed) {
                    sRadioRefresher.zero();
                    return;
                }

                // The server gives the position in the current track in seconds, e.g. 95 becomes
                // 95000 ms, which the refresher seeks to once playback starts.
                final long time = TimeUnit.SECONDS.toMillis(result.details.currentTrack.time);
                // Setup runs before playAll so the track change caused by the new queue finds the
                // just-refreshed flag already set.
                sRadioRefresher.setup(result.details.refreshRate, radio, result.eTag, time);

                int index = (int) result.details.currentTrack.index;
                PlayerController.getInst().playAll(
                    Utils.toRadioTracks(
                        result.details.radio.tracks, radio.id, radio.name),
                        index);
                // Captured only once, so later refreshes, which already set ALL, do not overwrite
                // the mode that was active before radio.
                if (mCachedRepeatMode == null) {
                    mCachedRepeatMode = Queue.getInst().getRepeatMode();
                }
                // Repeat ALL lets the station's list wrap back to index 0, which the refresher
                // treats as the signal to reload.
                Queue.getInst().setRepeatMode(Queue.RepeatMode.ALL);
            }

            @Override
            public void onCallFailed(Throwable t) {
                SingleToast.show(MuzodajniaApp.getContext(), R.string.cannot_open_radio,
                    Toast.LENGTH_LONG);
                t.printStackTrace();
            }
        }).query();
    }

    /**
     * Turns player and queue callbacks into the three RadioListener events for a single listener;
     * constructing it registers with both at once.
     */
    private static class RadioTracksListener implements Queue.OnQueueStateChangedListener, AudioInterface {
        private TrackInterface mLastTrack;
        private RadioListener mListener;

        interface RadioListener {
            void onRadioTrackChanged(RadioTrack radioTrack);
            void onRadioStopped();
            void onRadioTrackPlaybackStarted();
        }

        private static RadioTracksListener sInstance;

        public RadioTracksListener() {
            start();
        }

        public void start() {
            PlayerController.getInst().addAudioListener(this);
            Queue.getInst().addOnQueueStateChangedListener(this);
        }

        public void stop() {
            PlayerController.getInst().removeAudioListener(this);
            Queue.getInst().removeOnQueueStateChangedListener(this);
        }

        public static RadioTracksListener getInst() {
            if (sInstance == null) {
                sInstance = new RadioTracksListener();
            }
            return sInstance;
        }

        /**
         * Only one listener is held; setting another replaces the previous one.
         */
        public void setListener(RadioListener listener) {
            mListener = listener;
        }

        public void removeListener(RadioListener listener) {
            if (mListener.equals(listener)) {
                mListener = null;
            }
        }

        @Override
        public void onQueueChanged(
            LinkedList<TrackInterface> newQueue, boolean shouldResetPosition) {

        }

        @Override
        public void onCurrentTrackChanged(TrackInterface currentTrack, int index) {
            // Comparing with the last seen track drops repeated callbacks for the same track;
            // moving from a radio track to a non-radio one reports the radio as stopped, and a
            // null track changes nothing.
            if (currentTrack != null && !currentTrack.equals(mLastTrack)) { // ignore duplicates
                if (Utils.isTrackRadio(currentTrack)) {
                    if (mListener != null) {
                        mListener.onRadioTrackChanged((RadioTrack) currentTrack);
                    }
                } else if (Utils.isTrackRadio(mLastTrack)) {
                    if (mListener != null) {
                        mListener.onRadioStopped();
                    }
                }
                mLastTrack = currentTrack;
            }
        }

        @Override
        public void onShuffleChanged(Queue.ShuffleMode state) {

        }

        @Override
        public void onRepeatChanged(Queue.RepeatMode state) {

        }

        private AudioInterface.State mLastState;

        @Override
        public void onPlaybackStateChanged(AudioInterface.State state) {
            // PREPARING followed by PLAYING marks the start of playback. Any state other than
            // these two and PAUSED counts as stopped.
            if (mLastState == AudioInterface.State.PREPARING && state == AudioInterface.State.PLAYING) {
                mListener.onRadioTrackPlaybackStarted();
            }
            // Applied whatever the current track is; onRadioStopped then clears the refresher and
            // restores the repeat mode.
            if (state != AudioInterface.State.PLAYING && state != AudioInterface.State.PREPARING && state != AudioInterface.State.PAUSED) {
                if (mListener != null) {
                    mListener.onRadioStopped();
                }
            }
            // Keeping the previous state lets the PREPARING-to-PLAYING pair be detected across two
            // callbacks.
            mLastState = state;
        }

        @Override
        public void onPlaybackProgressChanged(
            final int millis, final int duration, final boolean user) {

        }
    }

    /**
     * Ask {@link RemoteQueries} to get information about radio.
     */
    private static class RadioRefresher implements RadioTracksListener.RadioListener {
        private final static String TAG = "n7." + RadioRefresher.class.getSimpleName();

        /**
         * Number of radio track changes after which details are re-queried; -1 while no station is
         * watched.
         */
        private long mRefreshRate;
        /**
         * Track changes counted since the last setup or unchanged reply.
         */
        private int mRefreshCounter;
        private Radio mRadio;
        private String mETag;
        /**
         * Set by setup so the first track change from the new queue is not counted.
         */
        private boolean mJustRefreshedQueue = false;

        /**
         * Position in ms to seek to on the next playback start; set to -1 once used.
         */
        private long mLastSeekTime;

        public RadioRefresher() {
            RadioTracksListener.getInst().setListener(this);
            clean();
        }

        @Override
        public void onRadioTrackChanged(final RadioTrack radioTrack) {
            Logg.d(TAG, "Radio track: " + radioTrack.getStationId() + " " + radioTrack);
            Logg.d(TAG, "Watched radio: " + (mRadio == null ? null : mRadio.id) + " " + mRadio);
            if (mRadio == null) {
                return;
            }

            // A track from another station ends watching of this one.
            if (radioTrack.getStationId() != mRadio.id) {
                Logg.d(TAG, "ID mismatch, cleaning");
                clean();
                return;
            }

            if (mJustRefreshedQueue) {
                Logg.d(TAG, "Just refreshed, ignoring");
                mJustRefreshedQueue = false;
                return;
            }

            // Example with refresh rate 3: after the ignored first change the counter goes 1, 2,
            // 3, and the third change triggers a re-query.
            mRefreshCounter++;
            if (Queue.getInst().getCurrentIndex() == 0) { // list finished, query js2p for updates
                // Sent without an ETag, the request carries no cached version to compare against.
                mETag = null;
                refresh();
            } else if (mRefreshCounter >= mRefreshRate) { // refresh means it's time to query js2p
                refresh();
            }
        }

        @Override
        public void onRadioStopped() {
            clean();

            // Restores the mode saved by setUpRadio and clears it, so the next station saves
            // afresh.
            if (mCachedRepeatMode != null) {
                Queue.getInst().setRepeatMode(mCachedRepeatMode);
                mCachedRepeatMode = null;
            }
        }

        @Override
        public void onRadioTrackPlaybackStarted() {
            // Seeks only while a station is watched, a seek time is pending and the current track
            // still belongs to that station; the time is then consumed so later starts do not seek
            // again.
            if (mRadio != null) {
                if (mLastSeekTime >= 0) {
                    final TrackInterface current =
                            Queue.getInst().getCurrentTrackData();
                    if (current instanceof RadioTrack) {
                        RadioTrack radioTrack = (RadioTrack) current;
                        if (radioTrack.getStationId() == mRadio.id) {
                            Logg.v(TAG, "Seeking to " + mLastSeekTime);
                            PlayerController.getInst().seekTo((int) mLastSeekTime);
                            mLastSeekTime = -1;
                        }
                    }
                }
            }
        }

        public void setup(
            long refreshRate, Radio radio, final String eTag,
            final long seekTime) {
            // Resets the count and records the fresh reply; the ETag is reused by the next
            // setUpRadio for the same station.
            zero();
            mJustRefreshedQueue = true;
            mRefreshRate = refreshRate;
            mRadio = radio;
            mETag = eTag;
            mLastSeekTime = seekTime;
        }

        private void refresh() {
            // Re-enters setUpRadio, which attaches the stored ETag, possibly null, since the
            // station matches.
            setUpRadio(mRadio);
        }

        public void zero() {
            mRefreshCounter = 0;
        }

        private void clean() {
            // With mRadio null, later track changes are ignored until the next setup.
            mRefreshRate = -1;
            mRadio = null;
            mETag = null;
            zero();
        }

        public String getETag() {
            return mETag;
        }

        public Radio getRadio() {
            return mRadio;
        }
    }
}
