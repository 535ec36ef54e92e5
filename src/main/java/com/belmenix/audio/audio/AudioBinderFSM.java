/*
 * Plays the audio queue through a state machine that owns two media players: slot 0 plays the
 * current track and slot 1 prepares the next queue track so playback can hand over with no gap.
 * External requests and player callbacks become Signals. A single-thread executor runs each
 * Signal, one at a time and in submission order, through a synchronized dispatch method. That
 * method asks the current State for its successor and transitions to it. States share the player
 * and track arrays, the restore mode and the stop-after-current flag, and read tracks from the
 * Queue singleton. Listeners hear about state changes on the main thread, and any throwable during
 * a transition releases both players and falls back to idle.
 */
package com.belmenix.audio.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.Config;
import com.belmenix.audio.ErrorListener;
import com.belmenix.audio.R;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.player.BaseMediaPlayer;
import com.belmenix.audio.player.ExoMediaPlayer;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.ThreadingUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AudioBinderFSM {
    private static final String TAG = "AudioBinderFSM";
    private static final String TAG_REPLAY_GAIN = "ReplayGain";

    /**
     * Track loaded into each player slot, kept parallel to mPlayers: index 0 is the current track
     * and index 1 the prepared next one. switchPlayers swaps both arrays together so each slot
     * keeps its own track.
     */
    private final TrackInterface[] mPlayerTracks = new TrackInterface[2];

    /**
     * Slot 0 is the playing player and slot 1 the gapless next one. getPlayer creates an entry
     * lazily; null means none has been created or the old one was dropped for release.
     */
    private final BaseMediaPlayer[] mPlayers = new BaseMediaPlayer[2];
    /**
     * One listener of each kind is shared by every player; each callback finds which slot it came
     * from by comparing the reporting player with mPlayers.
     */
    private final BaseMediaPlayer.OnPreparedListener mOnPreparedListener = new FSMOnPreparedListener();
    private final BaseMediaPlayer.OnErrorListener mOnErrorListener = new FSMOnErrorListener();
    private final BaseMediaPlayer.OnCompletionListener mOnCompletionListener = new FSMOnCompletionListener();

    /**
     * Read only by setDataSource, so a change takes effect the next time a track is prepared.
     */
    private boolean mUseProxy = false;
    private int mProxyPort = 8088;

    /**
     * Replaced only by transition and by performRescue; the dispatch methods read and write it
     * under the object's lock.
     */
    private State mCurrentState;
    /**
     * Track whose playback was last started, set by invokeStart and by a gapless hand-over;
     * getCurrentPositionForTrack answers only for this track.
     */
    private TrackInterface mCurrentlyPlayingTrack;
    /**
     * Registered listeners with no duplicates. Broadcasts and seek notifications iterate it on the
     * main thread.
     */
    private LinkedList<AudioInterface> mListeners;
    /**
     * While set, moveToNextTrack and isNextPlayedTrackStillNext fail and slot 1 gets no track, so
     * playback ends after the current track. The next invokeStart clears it.
     */
    private boolean mStopAfterCurrent;
    /**
     * Decides what player1Ready does once slot 0 finishes preparing; player1Ready resets it to
     * PLAY_ONLY.
     */
    private RestoreMode mRestoreMode;
    /**
     * Consumed by the next PAUSED or STOPPED broadcast, which carries it via setKillNotif and then
     * clears it.
     */
    private boolean mClearNotificationOnNextPause;
    /**
     * When false, the next PAUSED or STOPPED broadcast is swallowed and the flag goes back to
     * true, so only one broadcast is skipped.
     */
    private boolean mBroadcastNextPause;

    private FSMSignalProcessor mSignalProcessor;

    /**
     * PLAY_ONLY starts playback when ready, RESTORE_ONLY only seeks to the saved position and
     * stays paused, and RESTORE_AND_PLAY does both.
     */
    private enum RestoreMode {
        PLAY_ONLY,
        RESTORE_ONLY,
        RESTORE_AND_PLAY
    }


    /**
     * Turns a prepared callback into PLAYER_1_READY or PLAYER_2_READY by slot identity. A player
     * that is no longer in either slot, for example one already swapped out or dropped, produces
     * no signal.
     */
    private class FSMOnPreparedListener implements BaseMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(BaseMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            Log.d(TAG, "On onPrepared from player " + mp.toString() + ", p0 == " + (mPlayers[0] != null ? mPlayers[0].toString() : "null") + ", p1 == " + (mPlayers[1] != null ? mPlayers[1].toString() : "null"));
            if (mp.equals(mPlayers[0])) {
                mSignalProcessor.submitSignal(Signal.PLAYER_1_READY);
            }
            if (mp.equals(mPlayers[1])) {
                mSignalProcessor.submitSignal(Signal.PLAYER_2_READY);
            }
        }
    }

    /**
     * Reports every error to the module-wide ErrorListener first, including ones with a null
     * player, and then signals the matching slot. It always returns true.
     */
    private class FSMOnErrorListener implements BaseMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(BaseMediaPlayer mp, int what, int extra, Throwable throwable) {
            ErrorListener listener = AudioModule.getErrorListener();
            if (listener != null) {
                listener.onError(String.format(Locale.getDefault(), "%s, what: %d, extra: %d", "" + mp, what, extra), throwable);
            }
            if (mp == null) {
                return true;
            }
            Log.d(TAG, "On onError from player " + mp.toString() + ", p0 == " + (mPlayers[0] != null ? mPlayers[0].toString() : "null") + ", p1 == " + (mPlayers[1] != null ? mPlayers[1].toString() : "null"));

            if (mp.equals(mPlayers[0])) {
                // False only for error code 100 while not in a playing state. Example: code 100
                // arriving during WaitingForPlayer1State shows no toast, but the same code during
                // PlayingState does.
                boolean isSeekPartialError = what == 100 && !isPlaying() ? false : true;
                // A restore-only preparation fails silently, since the user asked for no playback.
                if ((mRestoreMode != RestoreMode.RESTORE_ONLY) && isSeekPartialError) {
                    showCannotBePlayedMessage();
                }

                mSignalProcessor.submitSignal(Signal.PLAYER_1_ERROR);
            }
            if (mp.equals(mPlayers[1])) {
                mSignalProcessor.submitSignal(Signal.PLAYER_2_ERROR);
            }
            return true;
        }
    }

    /**
     * Clears the saved playback position before signalling, so a finished track is not resumed
     * mid-way by a later restore.
     */
    private class FSMOnCompletionListener implements BaseMediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(BaseMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            Log.d(TAG, "On completion from player " + mp.toString() + ", p0 == " + (mPlayers[0] != null ? mPlayers[0].toString() : "null") + ", p1 == " + (mPlayers[1] != null ? mPlayers[1].toString() : "null"));
            PrefsUtils.clearSavedPlaybackPosition(AudioModule.getContext());
            if (mp.equals(mPlayers[0])) {
                mSignalProcessor.submitSignal(Signal.PLAYER_1_COMPLETED);
            }
            if (mp.equals(mPlayers[1])) {
                mSignalProcessor.submitSignal(Signal.PLAYER_2_COMPLETED);
            }
        }
    }

    /**
     * Base state: each handler returns this, which transition treats as "ignore this signal".
     * There are two exceptions. pause broadcasts PAUSED even though the state stays the same.
     * cleanup releases both players and returns IdleState.
     */
    protected abstract class State {
        public void enter(State prev) {

        }

        public State play() {
            return this;
        }

        public State pause() {
            broadcastExternalState(AudioInterface.State.PAUSED);
            return this;
        }

        public State stop() {
            return this;
        }

        public State player1Ready() {
            return this;
        }

        public State player1Completed() {
            return this;
        }

        public State player1Error() {
            return this;
        }

        public State player2Ready() {
            return this;
        }

        public State player2Completed() {
            return this;
        }

        public State player2Error() {
            return this;
        }

        public State reinitializeNext() {
            return this;
        }

        public State cleanup() {
            // Each slot is reset, emptied and then released off the dispatch thread, so a slow
            // release cannot block later signals and the next getPlayer builds a fresh player.
            if (mPlayers[0] != null) {
                resetPlayer(0);
                final BaseMediaPlayer player = getPlayer(0);
                nullifyPlayer(0);
                releaseOnSeparateThread(player, "Player0Released");
            }
            if (mPlayers[1] != null) {
                resetPlayer(1);
                final BaseMediaPlayer player = getPlayer(1);
                nullifyPlayer(1);
                releaseOnSeparateThread(player, "Player1Released");
            }
            return new IdleState();
        }

        public State restorePosition() {
            return this;
        }
    }

    /**
     * Queues each Signal onto one worker thread. Signals run strictly one after another in
     * submission order, away from the caller's thread, which may be the main thread or a player
     * callback.
     */
    class FSMSignalProcessor {
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

        /**
         * Each case calls the outer synchronized dispatch method of the same name, which applies
         * the current State's handler.
         */
        void submitSignal(final Signal signal) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    switch (signal) {
                        case PLAY:
                            play();
                            break;

                        case PAUSE:
                            pause();
                            break;

                        case STOP:
                            stop();
                            break;

                        case PLAYER_1_READY:
                            player1Ready();
                            break;

                        case PLAYER_1_COMPLETED:
                            player1Completed();
                            break;

                        case PLAYER_1_ERROR:
                            player1Error();
                            break;

                        case PLAYER_2_READY:
                            player2Ready();
                            break;

                        case PLAYER_2_COMPLETED:
                            player2Completed();
                            break;

                        case PLAYER_2_ERROR:
                            player2Error();
                            break;

                        case REINITIALIZE_NEXT:
                            reinitializeNext();
                            break;

                        case CLEANUP:
                            cleanup();
                            break;

                        case RESTORE_POSITION:
                            restorePosition();
                            break;
                    }
                }
            };

            mExecutor.execute(task);
        }
    }

    /**
     * No player is prepared. play and restorePosition load the queue's current track into slot 0;
     * when the queue has no current track or preparing fails, the state stays idle.
     */
    private class IdleState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.IDLE);
        }

        @Override
        public State play() {
            mRestoreMode = RestoreMode.PLAY_ONLY;
            return (resetAndPreparePlayerForTrack(0)) ? new WaitingForPlayer1State() : this;
        }

        @Override
        public State restorePosition() {
            mRestoreMode = RestoreMode.RESTORE_ONLY;
            return (resetAndPreparePlayerForTrack(0)) ? new WaitingForPlayer1State() : this;
        }
    }

    /**
     * Slot 0 is preparing. Requests that arrive now only adjust mRestoreMode, unless the queue's
     * current track has changed, in which case slot 0 is prepared again.
     */
    private class WaitingForPlayer1State extends State {
        @Override
        public State play() {
            if (!isCurrentlyPlayedTrackStillCurrent()) {
                mRestoreMode = RestoreMode.PLAY_ONLY;
                // Returning this keeps the state's class, so transition does not call enter again
                // and no second PREPARING is broadcast.
                return (resetAndPreparePlayerForTrack(0)) ? this : new IdleState();
            } else {
                // A play during a restore-only preparation upgrades it, so the player is both
                // repositioned and started when ready.
                if (mRestoreMode == RestoreMode.RESTORE_ONLY) {
                    mRestoreMode = RestoreMode.RESTORE_AND_PLAY;
                }
                return this;
            }
        }

        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.PREPARING);
        }

        @Override
        public State player1Ready() {
            // Both flags are computed before mRestoreMode is reset. PLAY_ONLY gives start only,
            // RESTORE_ONLY gives seek only and a paused state, and RESTORE_AND_PLAY gives seek
            // then start.
            boolean isRestoreScheduled = (mRestoreMode == RestoreMode.RESTORE_AND_PLAY) || (mRestoreMode == RestoreMode.RESTORE_ONLY);
            boolean shouldStartPlayback = (mRestoreMode == RestoreMode.RESTORE_AND_PLAY) || (mRestoreMode == RestoreMode.PLAY_ONLY);
            mRestoreMode = RestoreMode.PLAY_ONLY;
            if (isRestoreScheduled) {
                // Seeking before invokeStart makes playback begin at the saved position instead of
                // at zero.
                restore();
            }
            if (shouldStartPlayback) {
                invokeStart(0);
            }
            // With gapless enabled, the next queue track is prepared in slot 1 at once. If there
            // is none, for example at the end of the queue or with stop-after-current set, the
            // plain playing or paused state is used.
            if (AudioBinder.isGaplessEnabled(AudioModule.getContext())) {
                if (resetAndPreparePlayerForTrack(1)) {
                    return (shouldStartPlayback) ? new PlayingGaplessStartState() : new PausedInGaplessStartState();
                } else {
                    return shouldStartPlayback ? new PlayingState() : new PausedState();
                }
            } else {
                return shouldStartPlayback ? new PlayingState() : new PausedState();
            }
        }

        @Override
        public State player1Error() {
            // With the config flag set and the queue able to advance, the failed track is skipped
            // and slot 0 prepares the new current track; otherwise playback goes idle.
            if (Config.sShouldPlayNextTrackAfterError && moveToNextTrack()) {
                return resetAndPreparePlayerForTrack(0) ? this : new IdleState();
            } else {
                return new IdleState();
            }
        }

        @Override
        public State restorePosition() {
            if (mRestoreMode == RestoreMode.PLAY_ONLY) {
                mRestoreMode = RestoreMode.RESTORE_AND_PLAY;
            }
            return this;
        }
    }

    /**
     * Only slot 0 is in use, with no gapless successor prepared.
     */
    private class PlayingState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.PLAYING);
            BaseMediaPlayer player = getPlayer(0);
            // Clears any next-player link so slot 0 does not chain into a stale slot 1 player when
            // its track ends.
            setNextMediaPlayer(player, null);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State pause() {
            invokePause(0);
            return new PausedState();
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedState();
        }

        @Override
        public State player1Error() {
            if (Config.sShouldPlayNextTrackAfterError && moveToNextTrack()) {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            } else {
                return new IdleState();
            }
        }

        @Override
        public State player1Completed() {
            // At the end of a track the queue advances and slot 0 prepares the new current track.
            // Idle follows when the queue cannot advance or stop-after-current is set.
            return moveToNextTrack() ? (resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState()) : new IdleState();
        }
    }

    /**
     * Slot 0 is playing while slot 1 is still preparing the next track. player2Ready promotes this
     * state to PlayingGaplessState, and a failure in slot 1 drops back to plain PlayingState.
     */
    private class PlayingGaplessStartState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.PLAYING);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State pause() {
            invokePause(0);
            return new PausedInGaplessStartState();
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedInGaplessStartState();
        }

        @Override
        public State player1Error() {
            // Slot 0 failed or ended before slot 1 was ready, so slot 0 is reset and playback
            // waits for slot 1 to take over.
            resetPlayer(0);
            return new WaitingForPlayer2FallbackState();
        }

        @Override
        public State player1Completed() {
            resetPlayer(0);
            return new WaitingForPlayer2FallbackState();
        }

        @Override
        public State player2Error() {
            return new PlayingState();
        }

        @Override
        public State player2Ready() {
            return new PlayingGaplessState();
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                // A new PlayingGaplessStartState has the same class as this one, so transition
                // skips enter and no duplicate PLAYING is broadcast.
                return resetAndPreparePlayerForTrack(1) ? new PlayingGaplessStartState() : new PlayingState();
            }
        }

    }

    /**
     * Paused with slot 1 still preparing. Resuming keeps the gapless path, while a changed current
     * track discards slot 1 and prepares slot 0 again.
     */
    private class PausedInGaplessStartState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.PAUSED);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingGaplessStartState();
            } else {
                // Slot 1 is reset before slot 0 is prepared again, because its track was chosen
                // relative to the old current track.
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedInGaplessStartState();
        }

        @Override
        public State player2Error() {
            return new PausedState();
        }

        @Override
        public State player2Ready() {
            return new PausedInGaplessState();
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(1) ? this : new PausedState();
            }
        }
    }

    /**
     * Stopped counterpart of PausedInGaplessStartState: a slot 1 outcome moves to the matching
     * stopped state, and play resumes or reloads as the paused one does.
     */
    private class StoppedInGaplessStartState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.STOPPED);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingGaplessStartState();
            } else {
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State player2Error() {
            return new StoppedState();
        }

        @Override
        public State player2Ready() {
            return new StoppedInGaplessState();
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(1) ? this : new StoppedState();
            }
        }
    }

    /**
     * Paused with only slot 0 loaded. play resumes the same player when the queue still points at
     * its track; otherwise slot 0 is prepared again.
     */
    private class PausedState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.PAUSED);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingState();
            } else {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedState();
        }
    }

    /**
     * Stopped with only slot 0 loaded. stop is inherited and returns this, so a second stop does
     * nothing.
     */
    private class StoppedState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.STOPPED);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingState();
            } else {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }
    }

    /**
     * Both slots are ready, with slot 1 linked as the next player of slot 0, so the hand-over at
     * the end of a track needs no new preparation.
     */
    private class PlayingGaplessState extends State {
        @Override
        public void enter(State prev) {
            // Coming from PlayingGaplessStartState, listeners have already heard PLAYING; a resume
            // from PausedInGaplessState does broadcast it.
            if(!(prev instanceof PlayingGaplessStartState)) {
                broadcastExternalState(AudioInterface.State.PLAYING);
            }
            BaseMediaPlayer player0 = getPlayer(0);
            BaseMediaPlayer player1 = getPlayer(1);
            setNextMediaPlayer(player0, player1);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                return this;
            } else {
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State pause() {
            invokePause(0);
            return new PausedInGaplessState();
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedInGaplessState();
        }

        @Override
        public State player1Error() {
            // After a slot 0 error, playback falls to the prepared slot 1 by hand. It is started,
            // the slots are swapped, and the queue advances so the old slot 0 player can prepare
            // the track after it.
            invokeStart(1);
            switchPlayers();
            if (moveToNextTrack()){
                return resetAndPreparePlayerForTrack(1) ? new PlayingGaplessStartState() : new PlayingState();
            } else {
                return new PlayingState();
            }
        }

        @Override
        public State player1Completed() {
            // Slot 1 is not started here because enter linked it as the next player of slot 0.
            // Example: queue A, B, C with A in slot 0 and B in slot 1. When A ends, the slots
            // swap, B becomes current, the queue moves to B, and the old A player in slot 1 is
            // reset and prepared with C.
            switchPlayers();
            mCurrentlyPlayingTrack = mPlayerTracks[0];
            return moveToNextTrack() ? (resetAndPreparePlayerForTrack(1) ? new PlayingGaplessStartState() : new PlayingState()) : new PlayingState();
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(1) ? new PlayingGaplessStartState() : new PlayingState();
            }
        }
    }

    /**
     * Paused with both slots ready. enter skips the broadcast when coming from
     * PausedInGaplessStartState, which already announced PAUSED.
     */
    private class PausedInGaplessState extends State {
        @Override
        public void enter(State prev) {
            if(!(prev instanceof PausedInGaplessStartState)) {
                broadcastExternalState(AudioInterface.State.PAUSED);
            }
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingGaplessState();
            } else {
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State stop() {
            invokeStop(0);
            return new StoppedInGaplessState();
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                // A new next track means slot 1 must be prepared again, so the state steps back to
                // the start-of-gapless variant until player2Ready.
                return resetAndPreparePlayerForTrack(1) ? new PausedInGaplessStartState() : new PausedState();
            }
        }
    }

    /**
     * Stopped with both slots ready; it mirrors PausedInGaplessState, including the skipped
     * broadcast after StoppedInGaplessStartState.
     */
    private class StoppedInGaplessState extends State {
        @Override
        public void enter(State prev) {
            if(!(prev instanceof StoppedInGaplessStartState)) {
                broadcastExternalState(AudioInterface.State.STOPPED);
            }
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                invokeStart(0);
                return new PlayingGaplessState();
            } else {
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State reinitializeNext() {
            if (isNextPlayedTrackStillNext()) {
                return this;
            } else {
                return resetAndPreparePlayerForTrack(1) ? new StoppedInGaplessStartState() : new StoppedState();
            }
        }
    }

    /**
     * Slot 0 has failed or ended and been reset, and playback waits on slot 1, which has not
     * finished preparing. The ERROR broadcast reports the gap. Any request or slot 0 event
     * abandons slot 1 and goes idle, except a play for a changed track, which prepares slot 0
     * again.
     */
    private class WaitingForPlayer2FallbackState extends State {
        @Override
        public void enter(State prev) {
            broadcastExternalState(AudioInterface.State.ERROR);
        }

        @Override
        public State play() {
            if (isCurrentlyPlayedTrackStillCurrent()) {
                return this;
            } else {
                resetPlayer(1);
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            }
        }

        @Override
        public State pause() {
            resetPlayer(1);
            return new IdleState();
        }

        @Override
        public State stop() {
            resetPlayer(1);
            return new IdleState();
        }

        @Override
        public State player1Error() {
            resetPlayer(1);
            return new IdleState();
        }

        @Override
        public State player1Ready() {
            resetPlayer(1);
            return new IdleState();
        }

        @Override
        public State player2Error() {
            resetPlayer(1);
            // Slot 1 failed too: the same skip-to-next rule as a slot 0 error applies, now loading
            // slot 0 from the queue's current track.
            if (Config.sShouldPlayNextTrackAfterError && moveToNextTrack()) {
                return resetAndPreparePlayerForTrack(0) ? new WaitingForPlayer1State() : new IdleState();
            } else {
                return new IdleState();
            }
        }

        @Override
        public State player2Ready() {
            // Slot 1 is ready, so it is started and swapped into slot 0, and the queue advances so
            // the new slot 1 can prepare the track after it.
            invokeStart(1);
            switchPlayers();
            if (moveToNextTrack()) {
                return resetAndPreparePlayerForTrack(1) ? new PlayingGaplessStartState() : new PlayingState();
            } else {
                return new PlayingState();
            }
        }

        @Override
        public State reinitializeNext() {
            return this;
        }
    }

    /**
     * One value for each synchronized dispatch method, which FSMSignalProcessor calls in order.
     */
    enum Signal {
        PLAY,
        PAUSE,
        STOP,
        PLAYER_1_READY,
        PLAYER_1_COMPLETED,
        PLAYER_1_ERROR,
        PLAYER_2_READY,
        PLAYER_2_COMPLETED,
        PLAYER_2_ERROR,
        REINITIALIZE_NEXT,
        CLEANUP,
        RESTORE_POSITION
    }

    /**
     * The machine starts in IdleState without calling enter, so no IDLE is broadcast on
     * construction.
     */
    AudioBinderFSM(){
        super();
        mCurrentState = new IdleState();
        mCurrentlyPlayingTrack = null;
        mSignalProcessor = new FSMSignalProcessor();
        mListeners = new LinkedList<>();
        mStopAfterCurrent = false;
        mRestoreMode = RestoreMode.PLAY_ONLY;
        mClearNotificationOnNextPause = false;
        mBroadcastNextPause = true;
    }

    /**
     * enter runs only when the state's class changes. A handler that returns this, or a new
     * instance of the same class, therefore sends no broadcast. The previous state is passed so
     * gapless states can skip repeat broadcasts.
     */
    protected void transition(State newState) {
        Log.d(TAG, "Transitioning from state " + mCurrentState.toString() + " to " + newState.toString());
        State prevState = mCurrentState;
        mCurrentState = newState;
        if (!prevState.getClass().equals(newState.getClass())) {
            newState.enter(prevState);
        }
    }


    /**
     * Matches exact classes, so paused, stopped, waiting and fallback states all count as not
     * playing.
     */
    boolean isPlaying() {
        return mCurrentState.getClass().equals(PlayingState.class) || mCurrentState.getClass().equals(PlayingGaplessStartState.class) || mCurrentState.getClass().equals(PlayingGaplessState.class);
    }


    /**
     * Duplicate listeners, checked with equals, and null are ignored.
     */
    synchronized void addListener(AudioInterface listener) {
        if (listener == null) {
            return;
        }
        for (AudioInterface itr : mListeners) {
            if (itr.equals(listener)) {
                return;
            }
        }
        mListeners.add(listener);
    }

    synchronized void removeListener(AudioInterface listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns 0 for a null track or a track other than the one last started. For the started track
     * it returns the player's position, or -1 while slot 0 is not in a valid state.
     */
    synchronized int getCurrentPositionForTrack(TrackInterface trackData) {
        if ((trackData == null) || (mCurrentlyPlayingTrack == null) || !trackData.equals(mCurrentlyPlayingTrack)) {
            return 0;
        } else {
            return getCurrentPosition();
        }
    }

    synchronized int getCurrentDuration() {
        return getCurrentDuration(false);
    }
    /**
     * With suppressCurrentStateCheck the duration is read even while the state is still
     * WaitingForPlayer1State, which restore needs because it seeks before the state changes.
     */
    private int getCurrentDuration(boolean suppressCurrentStateCheck) {
        if (isPlayer0Valid() || suppressCurrentStateCheck) {
            return getPlayer(0).getDuration();
        } else {
            return -1;
        }
    }

    synchronized boolean seekTo(int ms) {
        return seekTo(ms, false);
    }

    /**
     * After seeking slot 0, the listeners are told the new position and the duration on the main
     * thread. It returns false, with no seek done, in the idle, waiting and fallback states unless
     * the check is suppressed.
     */
    private synchronized boolean seekTo(final int ms, boolean suppressCurrentStateCheck) {
        Log.d(TAG, "seekTo " + ms);
        if (suppressCurrentStateCheck || isPlayer0Valid()) {
            getPlayer(0).seekTo(ms);
            final int duration = getCurrentDuration(suppressCurrentStateCheck);
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (AudioInterface iface : mListeners) {
                        iface.onPlaybackProgressChanged(ms, duration, true);
                    }
                }
            });
            return true;
        } else {
            Log.e(TAG, "seekTo ignored, because player0 is invalid");
            return false;
        }
    }


    void setVolume(float left, float right) {
        // getPlayer creates a slot 0 player if none exists yet.
        getPlayer(0).setVolume(left, right);
    }

    TrackInterface getCurrentTrack() {
        // Slot 0's track can be set while that slot is still preparing, or after its preparation
        // failed.
        return mPlayerTracks[0];
    }

    FSMSignalProcessor getSignalProcessor() {
        return mSignalProcessor;
    }

    synchronized void trySetReplayGain() {
        trySetReplayGain(getPlayer(0));
    }


    /**
     * Returns 0 when slot 0 is not in a valid state.
     */
    synchronized int getAudioSessionId() {
        if (isPlayer0Valid()) {
            return getPlayer(0).getAudioSessionId();
        }
        return 0;
    }

    /**
     * REINITIALIZE_NEXT makes gapless states drop their prepared next track. Example in
     * PlayingGaplessState: isNextPlayedTrackStillNext fails, resetAndPreparePlayerForTrack(1)
     * resets slot 1 and finds no track, and PlayingState's enter unlinks it. When slot 0 then
     * completes, moveToNextTrack fails and the machine goes idle.
     */
    synchronized void stopAfterCurrent() {
        mStopAfterCurrent = true;
        mSignalProcessor.submitSignal(Signal.REINITIALIZE_NEXT);
    }

    synchronized void setBroadcastNextPause(boolean broadcastNextPause) {
        Log.d(TAG, "setBroadcastNextPause -> " + broadcastNextPause);
        mBroadcastNextPause = broadcastNextPause;
    }

    synchronized void setClearNotificationOnNextPause(boolean clearNotificationOnNextPause) {
        Log.d(TAG, "setClearNotificationOnNextPause -> " + clearNotificationOnNextPause);
        mClearNotificationOnNextPause = clearNotificationOnNextPause;
    }


    void setUseProxy(boolean useProxy, int proxyPort) {
        mUseProxy = useProxy;
        mProxyPort = proxyPort;
    }

    /**
     * Returns -1 instead of asking a player that is not prepared.
     */
    private synchronized int getCurrentPosition() {
        if (isPlayer0Valid()) {
            return getPlayer(0).getCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * Toasts must be shown on the main thread, while this is called from a player callback.
     */
    private void showCannotBePlayedMessage() {
        final Context ctx = AudioModule.getContext();
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, ctx.getString(R.string.track_cannot_be_opened), Toast.LENGTH_SHORT).show();
                Logz.d(TAG, "Track cannot be played [RESET]");
            }
        });
    }

    private void broadcastExternalState(final AudioInterface.State state) {
        // For PAUSED and STOPPED, the pending notification flag is attached and cleared even when
        // the broadcast is then suppressed.
        switch (state) {
            case PAUSED:
            case STOPPED:
                state.setKillNotif(mClearNotificationOnNextPause);
                mClearNotificationOnNextPause = false;
                if (!mBroadcastNextPause) {
                    mBroadcastNextPause = true;
                    return;
                }

                break;
        }

        // Listeners are notified on the main thread, after the dispatch method has already
        // returned.
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Broadcasting external state -> " + state);
                for (AudioInterface iface : mListeners) {
                    iface.onPlaybackStateChanged(state);
                }
            }
        });
    }

    /**
     * Creates slot players lazily and wires them to the shared callbacks. Each new player starts
     * with no next player and holds a partial wake lock while it plays.
     */
    private BaseMediaPlayer getPlayer(int index) {
        if (mPlayers[index] == null) {
            mPlayers[index] = new ExoMediaPlayer(AudioModule.getContext());

            mPlayers[index].setOnCompletionListener(mOnCompletionListener);
            mPlayers[index].setOnErrorListener(mOnErrorListener);
            mPlayers[index].setOnPreparedListener(mOnPreparedListener);
            setNextMediaPlayer(mPlayers[index], null);
            mPlayers[index].setWakeMode(AudioModule.getContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
        return mPlayers[index];
    }

    private void nullifyPlayer(int index) {
        mPlayers[index] = null;
    }


    private void setDataSource(BaseMediaPlayer player, String path) throws IOException {
        Log.d(TAG, "Player " + player.toString() + " setDataSource -> " + path);
        // Non-content paths are streamed through the local proxy when it is enabled
        if (mUseProxy && !path.startsWith("content:/")) {
            path = URLEncoder.encode(path, "UTF-8");
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            path = "http://127.0.0.1:" + mProxyPort + "/" + path;
            player.setDataSource(path);
        } else {
            player.setDataSource(path);
        }
    }

    /**
     * Preparation is asynchronous, and the result arrives later as a READY or ERROR signal. An
     * IOException returns false. Other exceptions reach the dispatch method's rescue handler. The
     * slot's player is created even when trackData is null.
     */
    private boolean startPreparing(int playerIndex, TrackInterface trackData) {
        BaseMediaPlayer player = getPlayer(playerIndex);
        if (trackData == null) {
            return false;
        }

        Log.d(TAG, "startPreparing player " + playerIndex + " with track " + trackData.getPath());
        try {
            setDataSource(player, trackData.getPath());
            player.prepareAsync();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Swaps players and tracks together so each slot's track always matches its player.
     */
    private void switchPlayers() {
        Log.d(TAG, "switchPlayers");
        BaseMediaPlayer tempPlayer = mPlayers[0];
        mPlayers[0] = mPlayers[1];
        mPlayers[1] = tempPlayer;
        TrackInterface tempTrackData = mPlayerTracks[0];
        mPlayerTracks[0] = mPlayerTracks[1];
        mPlayerTracks[1] = tempTrackData;
    }


    private void setNextMediaPlayer(BaseMediaPlayer player, BaseMediaPlayer nextPlayer) {
        // Below JELLY_BEAN the link is skipped, so gapless states still run but no automatic
        // hand-over is set up.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Log.w(TAG, "Trying to set next media player for SDL == " + android.os.Build.VERSION.SDK_INT + " - this shouldn't happen!");
            return;
        }
        player.setNextMediaPlayer(nextPlayer);
    }


    /**
     * Resets the slot's player on a helper with a 2500 ms limit. If a slot is empty, getPlayer
     * first creates a fresh player to reset.
     */
    private void resetPlayer(int playerIndex) {
        Log.d(TAG, "resetPlayer player " + playerIndex);
        final BaseMediaPlayer player = getPlayer(playerIndex);
        boolean success = false;
        try {
            success = ThreadingUtility.runWithTimeLimit(new Runnable() {
                @Override
                public void run() {
                    player.reset();
                }
            }, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A player whose reset hangs is dropped and released on a separate thread
        if (!success) {
            nullifyPlayer(playerIndex);
            ThreadingUtility.runOnSeparateThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e(TAG, "Releasing player " + player.getPlayerID() + " due to time limit");
                        player.release();
                    } catch (Exception e) {
                        Logz.e(TAG, "Exception while emergency releasing the mediaplayer");
                    }
                }
            }, "EmergencyCleanUp Thread", 8);
            return;
        }
    }

    /**
     * Slot 0 is treated as usable in every state except idle, waiting for slot 0 and the slot 1
     * fallback, where it is unprepared or reset.
     */
    private boolean isPlayer0Valid() {

        return !mCurrentState.getClass().equals(IdleState.class) && !mCurrentState.getClass().equals(WaitingForPlayer1State.class) && !mCurrentState.getClass().equals(WaitingForPlayer2FallbackState.class);

    }

    private boolean isCurrentlyPlayedTrackStillCurrent() {

        // True only when slot 0 holds a track that equals the queue's current track.
        return mPlayerTracks[0] != null && mPlayerTracks[0].equals(Queue.getInst().getCurrentTrackData());

    }

    private boolean isNextPlayedTrackStillNext() {

        // Forcing false while stop-after-current is set makes every reinitializeNext discard slot
        // 1.
        if (mStopAfterCurrent) {
            Log.d(TAG, "isNextPlayedTrackStillNext failing due to mStopAfterCurrent");
            return false;
        } else {
            // probeNextIndex reads the next index without moving the queue. An index outside the
            // queue gives a null id, so the method returns false.
            int nextAbsolutePosition = Queue.getInst().probeNextIndex();
            Long nextTrackId = (nextAbsolutePosition >= 0 && nextAbsolutePosition < Queue.getInst().size()) ? Queue.getInst().getTrackIdForAbsolutePosition(nextAbsolutePosition) : null;
            return mPlayerTracks[1] != null && mPlayerTracks[1].equals(nextTrackId);
        }

    }

    private boolean moveToNextTrack() {
        if (mStopAfterCurrent) {
            Log.d(TAG, "moveToNextTrack failing due to mStopAfterCurrent");
            return false;
        } else {
            // The queue's result is inverted, so true here means the queue moved to a track that
            // can be played.
            boolean ret = !Queue.getInst().nextIndex(true);
            Log.d(TAG, "moveToNextTrack -> next track is valid for playback - " + ret);
            return ret;
        }

    }

    /**
     * Resets the slot first, then picks its track. Slot 0 takes the queue's current track; slot 1
     * takes the probed next track unless stop-after-current is set. The track is recorded before
     * preparing, so it stays set even if preparing fails. With no track, the slot is reset and the
     * old entry in mPlayerTracks is left.
     */
    private boolean resetAndPreparePlayerForTrack(int playerIndex) {
        resetPlayer(playerIndex);
        TrackInterface trackData = null;
        if (playerIndex == 1) {
            if (!mStopAfterCurrent) {
                int nextAbsolutePosition = Queue.getInst().probeNextIndex();
                if (nextAbsolutePosition >= 0 && nextAbsolutePosition < Queue.getInst().size()) {
                    trackData = Queue.getInst().getTrackForAbsolutePosition(nextAbsolutePosition);
                }
            }
        } else {
            trackData = Queue.getInst().getCurrentTrackData();
        }

        if (trackData == null) {
            return false;
        } else {
            mPlayerTracks[playerIndex] = trackData;
            return startPreparing(playerIndex, trackData);
        }
    }


    /**
     * A saved position of -1 means there is nothing to restore. The seek skips the state check
     * because this runs inside WaitingForPlayer1State, before the new state is set.
     */
    private void restore() {
        int pos = PrefsUtils.getPlaybackPosition(AudioModule.getContext());
        if (pos != -1) {
            try {
                seekTo(pos, true);
            } catch (IllegalStateException e) {
                Logz.w(PrefsUtils.ERROR_TAG, "seekto(for position restore) called in invalid MediaPlayer state! Ignoring.");
            }
        }
    }

    /**
     * Replay gain is applied before start. Starting clears stop-after-current, and the started
     * slot's track becomes the one position queries answer for.
     */
    private void invokeStart(int playerIndex) {
        Log.d(TAG, "invokeStart " + playerIndex);
        BaseMediaPlayer player = getPlayer(playerIndex);
        trySetReplayGain(player);
        mStopAfterCurrent = false;
        player.start();
        mCurrentlyPlayingTrack = mPlayerTracks[playerIndex];
    }

    private void invokePause(int playerIndex) {
        Log.d(TAG, "invokePause " + playerIndex);
        getPlayer(playerIndex).pause();
    }

    private void invokeStop(int playerIndex) {
        Log.d(TAG, "invokeStop " + playerIndex);
        getPlayer(playerIndex).stop();
    }

    /**
     * Runs on the executor thread and holds the object's lock, like the public getters, while the
     * current State picks its successor. A throwable from the handler or from enter goes to
     * performRescue instead of killing the worker thread.
     */
    private synchronized void pause() {
        Log.d(TAG, "SIGNAL -> pause");
        try {
            transition(mCurrentState.pause());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void play() {
        Log.d(TAG, "SIGNAL -> play");
        try {
            transition(mCurrentState.play());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void stop() {
        Log.d(TAG, "SIGNAL -> stop");
        try {
            transition(mCurrentState.stop());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player1Ready() {
        Log.d(TAG, "SIGNAL -> player1Ready");
        try {
            transition(mCurrentState.player1Ready());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player1Completed() {
        Log.d(TAG, "SIGNAL -> player1Completed");
        try {
            transition(mCurrentState.player1Completed());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player1Error() {
        Log.d(TAG, "SIGNAL -> player1Error");
        try {
            transition(mCurrentState.player1Error());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player2Ready() {
        Log.d(TAG, "SIGNAL -> player2Ready");
        try {
            transition(mCurrentState.player2Ready());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player2Completed() {
        Log.d(TAG, "SIGNAL -> player2Completed");
        try {
            transition(mCurrentState.player2Completed());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void player2Error() {
        Log.d(TAG, "SIGNAL -> player2Error");
        try {
            transition(mCurrentState.player2Error());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void reinitializeNext() {
        Log.d(TAG, "SIGNAL -> reinitializeNext");
        try {
            transition(mCurrentState.reinitializeNext());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    /**
     * Whatever the current state, the base cleanup releases both players and ends idle, because no
     * state overrides it.
     */
    private synchronized void cleanup() {
        Log.d(TAG, "SIGNAL -> cleanup");
        try {
            transition(mCurrentState.cleanup());
        } catch (Throwable th){
            performRescue(th);
        }
    }

    private synchronized void restorePosition() {
        Log.d(TAG, "SIGNAL -> restorePosition");
        try {
            transition(mCurrentState.restorePosition());
        } catch (Throwable th){
            performRescue(th);
        }
    }


    /**
     * Sets IdleState directly instead of through transition, then resets and releases each slot in
     * its own try, so a failure on slot 0 still lets slot 1 be released. Listeners receive ERROR
     * and then, through enter(null), IDLE.
     */
    private void performRescue(Throwable th) {
        Log.e(TAG, "Performing rescue");
        th.printStackTrace();
        Log.w(TAG, "Exception while performing transition", th);
        broadcastExternalState(AudioInterface.State.ERROR);
        mCurrentState = new IdleState();
        try {
            resetPlayer(0);
            final BaseMediaPlayer player0 = mPlayers[0];
            nullifyPlayer(0);
            releaseOnSeparateThread(player0, "Player0Released");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            resetPlayer(1);
            final BaseMediaPlayer player1 = mPlayers[1];
            nullifyPlayer(1);
            releaseOnSeparateThread(player1, "Player1Released");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        mCurrentState.enter(null);
    }

    /**
     * Release runs on a named helper thread so the dispatch thread is not blocked; a null player
     * is skipped.
     */
    private void releaseOnSeparateThread(final BaseMediaPlayer player, String threadName) {
        if (player != null) {
            ThreadingUtility.runOnSeparateThread(new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            }, threadName);
        }
    }



    /**
     * Like getCurrentPosition but returns -1 instead of throwing when the player call fails.
     */
    private synchronized long getCurrentPositionSafe(boolean suppressCurrentStateCheck) {
        if (isPlayer0Valid() || suppressCurrentStateCheck) {
            try {
                return getPlayer(0).getCurrentPosition();
            } catch (Throwable th) {
                Log.e(TAG, "Exception while trying to obtain position for player 0");
                return -1;
            }
        } else {
            return -1;
        }
    }

    private static enum ReplayGainMode {
        NONE,
        TRACK,
        ALBUM
    }

    /**
     * Only the exact strings "track" and "album" select a mode; null or any other value gives
     * NONE.
     */
    private ReplayGainMode getReplayGainMode() {
        ReplayGainMode replayGainMode = ReplayGainMode.NONE;
        String chosenMode = PrefsUtils.getReplayGainMode(AudioModule.getContext());
        if ("track".equals(chosenMode)) {
            replayGainMode = ReplayGainMode.TRACK;
        } else if ("album".equals(chosenMode)) {
            replayGainMode = ReplayGainMode.ALBUM;
        }
        Logz.d(TAG_REPLAY_GAIN, "Replay gain mode from prefs - " + chosenMode + " ; set - " + replayGainMode);
        return replayGainMode;
    }

    /**
     * Logs an error when slot 0 has no track, whatever player was passed, and a warning naming the
     * player class for TRACK or ALBUM. Neither branch changes the player.
     */
    private synchronized void trySetReplayGain(BaseMediaPlayer player) {

        ReplayGainMode mode = getReplayGainMode();

        if (mPlayerTracks[0] == null) {
            Log.e(TAG_REPLAY_GAIN, "Replay gain cannot be set due to null track data");
            return;
        }

        if (mode != ReplayGainMode.NONE) {
            Logz.w(TAG_REPLAY_GAIN, "This player class doesn't support replay gain - " + player.getClass().toString());
            return;
        } else {
            return;
        }
    }

}
