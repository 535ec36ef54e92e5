/*
 * Binds an AudioService to a playback state machine. Playback controls such as play, pause, stop
 * and restorePosition become signals submitted to the machine's signal processor, while queries
 * read the machine directly. onCreate and onDestroy share one mutex and a four-value creation
 * state; together they set up and tear down the optional local streaming proxy, the preference
 * listener that toggles it, a background progress thread and audio focus. When the machine reports
 * PLAYING, an inner listener requests focus and wakes the progress thread, which then publishes
 * the position on the main thread to registered listeners. A focus listener ducks, pauses or
 * resumes playback according to preferences.
 */
package com.belmenix.audio.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.ProxyInterface;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.N7Thread;
import com.belmenix.audio.utils.PhoneModelHelper;
import com.belmenix.audio.utils.ThreadingUtility;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({
        "ClassHasNoToStringMethod",
        "ClassWithoutLogger",
        "ClassVariableAccessedFromInnerClass"
})
public class AudioBinder extends Binder {
    public static final String TAG = "AudioBinder";

    // One instance is passed to both requestAudioFocus and abandonAudioFocus, because AudioManager
    // matches an abandon call to the earlier request by this listener object.
    private final AudioManager.OnAudioFocusChangeListener mChangeListener =
            new AudioBinderOnAudioFocusChangeListener();

    // Monitor used only by announceCreation to set mCreated and wake threads waiting on it; it is
    // separate from the creation mutex.
    private final Object mCreatedLock = new Object();
    private final Object mCreationMutex = new Object();
    private boolean mCreated = false;
    // Moves NULL, CREATING, CREATED, DESTROYING, then back to NULL. onCreate proceeds only from
    // NULL and onDestroy tears down only from CREATED, so repeated calls return early.
    private CreationState mCreationState = CreationState.NULL;

    private AudioManager mAudioManager;
    private ProxyInterface mAudioProxy;
    private SharedPreferences.OnSharedPreferenceChangeListener mShPrefsChangedListener;
    // Mirrors the use-proxy preference: read once in onCreate, then updated by the preference
    // listener.
    private boolean mUseProxy = false;

    // Receivers of progress updates from the progress thread; addListener keeps at most one equal
    // entry here. State changes reach listeners through the state machine's own list.
    private LinkedList<AudioInterface> mListeners = new LinkedList<AudioInterface>();
    // Set on a transient loss (inPauseTransient) or a permanent loss (inStopLoss); the focus-gain
    // branch uses them to decide whether to resume, then clears both.
    private boolean inPauseTransient = false;
    private boolean inStopLoss = false;

    private AudioService mService;
    private AudioBinderFSM mFSM;

    // Built in the constructor, but its thread only runs between onCreate and onDestroy.
    private final ProgressUpdateThread mProgressUpdateThread;

    //Utils
    public static boolean isGaplessEnabled(Context context) {
        // All three conditions must hold: PhoneModelHelper does not flag the device, gapless_pref
        // is on (it defaults to off), and the API level is 16 or higher.
        return !PhoneModelHelper.isCrashy()
                && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("gapless_pref", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // FSMListener is registered at construction, so focus requests and progress wake-ups happen on
    // every start of playback, whether or not outside listeners exist.
    AudioBinder() {
        mFSM = new AudioBinderFSM();
        mFSM.addListener(new FSMListener());
        mProgressUpdateThread = new ProgressUpdateThread();
    }

    // The text is kept in the public mMessage field. The no-argument Exception constructor runs,
    // so getMessage returns null.
    public static class WrongPlayerClassException extends Exception {
        public String mMessage;
        public WrongPlayerClassException(String message) {
            mMessage = message;
        }
    }

    //Service Lifecycle
    void onBind() {
        Logz.w(TAG, "Service " + "onBind!");
    }

    void onUnbind() {
        Logz.w(TAG, "Service " + "onUnbind!");
    }

    public void onCreate(AudioService service) {
        /*
         * The creation mutex is held for the whole operation, so only one thread can
         * create (or destroy) at a time.
         */
        mService = service;
        synchronized (mCreationMutex) {
            // A call made while CREATING or CREATED returns here and leaves the existing proxy,
            // preference listener and progress thread as they are.
            if (mCreationState != CreationState.NULL) {
                return;
            }
            setCreationState(CreationState.CREATING);

            // Only logs the thread; the proxy start and wait below run on whichever thread called
            // onCreate.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Logz.d(TAG, "AudioBinder onCreate running on MainActivity thread:/");
            } else {
                Logz.d(TAG, "AudioBinder onCreate running on thread: " + Thread.currentThread().getName());
            }

            mAudioManager = (AudioManager) mService.getSystemService(Context.AUDIO_SERVICE);

            //Start player proxy if needed
            mUseProxy = PrefsUtils.isUseProxyOn(mService);
            // Reacts only to audiostreamserver_key. Turning it on fetches the module proxy, starts
            // it, waits for it and gives its port to the state machine. Turning it off submits
            // STOP and stops a running proxy, then gives the machine port 0.
            mShPrefsChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key.equals("audiostreamserver_key")) {
                        mUseProxy = sharedPreferences.getBoolean(key,false);
                        if (mUseProxy) {
                            mAudioProxy = AudioModule.getProxy();
                            mAudioProxy.start();
                            mAudioProxy.waitForStart();
                            mFSM.setUseProxy(true, mAudioProxy.getServerPort());
                        } else {
                            if (mAudioProxy != null && mAudioProxy.isRunning()) {
                                // STOP is submitted before the proxy is stopped, so the machine is
                                // asked to end playback that may be streaming through it.
                                stop();
                                mAudioProxy.stop();
                            }
                            mFSM.setUseProxy(false, 0);
                        }
                    }
                }
            };

            // waitForStart comes before getServerPort, so the port is read only after startup.
            if (mUseProxy) {
                mAudioProxy = AudioModule.getProxy();
                mAudioProxy.start();
                mAudioProxy.waitForStart();
                mFSM.setUseProxy(true, mAudioProxy.getServerPort());
            } else {
                mFSM.setUseProxy(false, 0);
            }
            // Registered after the initial proxy decision, so only later changes reach the
            // listener. The listener is kept in a field because SharedPreferences holds its
            // listeners weakly.
            PreferenceManager.getDefaultSharedPreferences(mService)
                    .registerOnSharedPreferenceChangeListener(mShPrefsChangedListener);

            // The thread idles in its wait phase until playback starts or poke wakes it.
            mProgressUpdateThread.start();
            // A saved position other than -1 queues RESTORE_POSITION with the state machine.
            if (PrefsUtils.getPlaybackPosition(mService) != -1) {
                mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.RESTORE_POSITION);
            }
            // CREATED is set and mCreated is announced only after every step above has finished.
            setCreationState(CreationState.CREATED);
            announceCreation();
        }
    }

    public void onDestroy() {
        /*
         * The lock is shared with onCreate and held for the whole operation,
         * so effectively only one thread can execute at a time.
         */
        Logz.d(TAG, "onDestroy");
        synchronized (mCreationMutex) {
            // Only CREATED is torn down. A state left at CREATING or DESTROYING by an earlier call
            // that threw is reset to NULL here, which lets the next onCreate run again.
            if (mCreationState != CreationState.CREATED) {
                // Not fully created: just reset the state
                setCreationState(CreationState.NULL);
                return;
            }
            setCreationState(CreationState.DESTROYING);

            Logz.w(TAG, "Service " + "onDestroy!");
            // Unregister the ShPref listener
            try {
                PreferenceManager.getDefaultSharedPreferences(mService)
                        .unregisterOnSharedPreferenceChangeListener(mShPrefsChangedListener);
            } catch (Exception e) {
                //Ignore
            }

            if (mAudioProxy != null && mAudioProxy.isRunning()) mAudioProxy.stop();

            // The position is saved before the progress thread stops and before CLEANUP is
            // submitted.
            PrefsUtils.saveCurrentPlaybackPosition(mService, this);

            // Clears the run flag, interrupts the thread and waits at most 3 seconds for it to
            // end.
            mProgressUpdateThread.stop();
            abandonAudioFocus();

            mCreated = false;

            mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.CLEANUP);

            setCreationState(CreationState.NULL);
        }
    }

    private enum CreationState {
        NULL,
        CREATING,
        CREATED,
        DESTROYING
    }

    private void setCreationState(final CreationState anotherState) {
        mCreationState = anotherState;
        Logz.d(TAG, "AudioBinder creation state set to " + anotherState.toString());
    }

    public boolean isCreated() {
        return mCreated;
    }

    // Sets mCreated while holding mCreatedLock and wakes every thread waiting on that lock.
    private void announceCreation() {
        synchronized (mCreatedLock) {
            mCreated = true;
            mCreatedLock.notifyAll();
        }
    }

    public boolean isPlaying() {
        return mFSM.isPlaying();
    }

    void reinit() {
        reinit(true);
    }

    // onDestroy always leaves the state NULL when it returns normally, so the following onCreate
    // runs a full setup with the same service.
    private void reinit(boolean mustStopFirst) {
        if (mustStopFirst) stop();
        onDestroy();
        onCreate(mService);
    }

    private AudioService getService() {
        return mService;
    }

    // The listener always goes to the state machine first; mListeners adds it only if no equal
    // listener is already there.
    public void addListener(AudioInterface itf) {
        if (itf == null)
            return;
        mFSM.addListener(itf);
        for (AudioInterface ai : mListeners)
            if (ai.equals(itf))
                return;
        mListeners.add(itf);
    }

    public void removeListener(AudioInterface listener) {
        if (listener == null)
            return;
        mFSM.removeListener(listener);
        // LinkedList.remove drops the first element equal to the listener.
        mListeners.remove(listener);
    }

    private class FSMListener implements AudioInterface {

        @Override
        public void onPlaybackStateChanged(State newState) {
            // On entering PLAYING, audio focus is requested and the progress thread is poked, so
            // it reads position and duration and leaves its wait.
            if (newState.equals(State.PLAYING)) {
                requestAudioFocus();
                mProgressUpdateThread.poke();
            }
        }

        @Override
        public void onPlaybackProgressChanged(int positionMillis, int durationMillis, boolean
                isUserSeeking) {

        }
    }

    //Package API
    void forceRefreshReplayGain() {
       mFSM.trySetReplayGain();
    }

    void saveSeek() {
        PrefsUtils.saveCurrentPlaybackPosition(mService, this);
    }

    // The return value tells whether REINITIALIZE_NEXT was submitted, which happens only when
    // gapless playback is enabled for the module context.
    boolean reinitializeGaplessPlaybackIfNeeded() {
        if (isGaplessEnabled(AudioModule.getContext())) {
            mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.REINITIALIZE_NEXT);
            return true;
        }
        return false;
    }

    TrackInterface getPreparedTrack() {
        return mFSM.getCurrentTrack();
    }

    int getPlayerAudioSessionId() {
        return mFSM.getAudioSessionId();
    }

    //Playback Controls
    public void play() {
        mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.PLAY);
    }

    public void restorePosition() {
        mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.RESTORE_POSITION);
    }

    public void stop() {
        mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.STOP);
    }

    public void pause(boolean forceClearNotification) {
        if(forceClearNotification) {
            mFSM.setClearNotificationOnNextPause(true);
        }
        mFSM.getSignalProcessor().submitSignal(AudioBinderFSM.Signal.PAUSE);
    }

    public void pause() {
        pause(false);
    }

    public int getCurrentPosition() {
        return mFSM.getCurrentPositionForTrack(Queue
                .getInst()
                .getCurrentTrackData());
    }

    // Prefers the machine's duration when it is 0 or more; otherwise it falls back to the queue's
    // current track. For example, a machine value of -1 and a track of 215000 ms returns 215000.
    // With no current track, the negative value is returned.
    public int getCurrentDuration() {
        int duration = mFSM.getCurrentDuration();
        if (duration >= 0) {
            return duration;
        }
        TrackInterface currentTrackData = Queue.getInst().getCurrentTrackData();
        if (currentTrackData != null) {
            return (int) currentTrackData.getDurationMillis();
        }
        return duration;
    }

    public void seekTo(int positionMs) {
        mFSM.seekTo(positionMs);
    }

    void stopAfterCurrent() {
        mFSM.stopAfterCurrent();
    }

    private void abandonAudioFocus() {
        Log.d(TAG, "abandonAudioFocus");
        mAudioManager.abandonAudioFocus(mChangeListener);
    }

    private void requestAudioFocus() {
        Log.d(TAG, "requestAudioFocus");
        // Asks for lasting focus on the music stream. A refusal is only logged, and playback is
        // not stopped here.
        int result = mAudioManager.requestAudioFocus(mChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) Logz.d(TAG,
                "Audio focus requested " + "and granted.");
        else Logz.w(TAG, "Audio focus requested, but not granted!");
    }

    // Waits for playback, then publishes the position every 300 ms until it reaches the duration,
    // playback stops or the thread is interrupted. poke supplies position and duration from the
    // state machine.
    private class ProgressUpdateThread implements Runnable {
        private static final int SLEEP_TIME = 300;
        /**
         * Cleared by stop before the interrupt, so the outer loop ends instead of going back to
         * waiting.
         */
        private AtomicBoolean mIsRunning = new AtomicBoolean(false);
        private Thread mThisThread;
        /**
         * Both start at -1. While the position is not below the duration, the publish loop is
         * skipped.
         */
        private int mDuration = -1;
        private int mPosition = -1;

        @Override
        public void run() {
            while (mIsRunning.get()) {
                try {
                    // The polling phase lasts at most about 4 seconds (16 waits of 250 ms) before
                    // the untimed wait.
                    int wakeRespCounter = 0;
                    // Poll for playback start 16 times, 250 ms apart, before sleeping indefinitely
                    final int MAX_WAKERESP_CNT = 4*4;
                    while (wakeRespCounter < MAX_WAKERESP_CNT && !mFSM.isPlaying()) {
                        synchronized (this) {
                            Log.d(TAG, "Wake-up unsuccessful - " + wakeRespCounter);
                            // wait releases this object's monitor, so the synchronized poke can
                            // run and cut the wait short with notify.
                            wait(250);
                            ++wakeRespCounter;
                        }
                    }
                    if(mFSM.isPlaying()) Log.d(TAG, "Wake-up successful!");
                    else{
                        synchronized (this) {
                            Log.d(TAG, "Wake-up - falling asleep!");
                            // Checked again while holding the monitor; poke locks the same
                            // monitor, so its notify cannot land between this check and the wait.
                            if (!mFSM.isPlaying()) wait();
                        }
                    }

                } catch (InterruptedException e) {
                    // After an interrupt during the wait phase, the outer loop starts again and
                    // ends only once stop has cleared mIsRunning.
                    Logz.d(TAG, "Progress interrupted, probably thread going down.");
                    //Keep the thread going just stop sleeping for this time, please
                    continue;
                }

                try {
                    updateloop:
                    while (mPosition < mDuration) {
                        Logz.d(TAG, "Progress update publishing progress " + mPosition + " "
                                + "duration " + mDuration);
                        publishProgress(mPosition, mDuration);
                        try {
                            // Leaving when playback is not running sends the thread back to the
                            // wait phase.
                            if(!mFSM.isPlaying()) break updateloop;
                            Thread.sleep(SLEEP_TIME);
                            int pos = mFSM.getCurrentPositionForTrack(Queue
                                    .getInst()
                                    .getCurrentTrackData());
                            if (pos >= 0) mPosition = pos;
                        } catch (InterruptedException e) {
                            Logz.d(TAG, "Progress interrupted, probably user clicked pause/next");
                            break updateloop;
                        }
                    }
                } catch (Exception e) {
                    // Any other exception is printed, and the outer loop goes back to waiting.
                    e.printStackTrace();
                }
            }
        }
        public void start() {
            mIsRunning.set(true);
            mThisThread = new N7Thread(this, "ProgressUpdate-Thread", 8);
            mThisThread.start();
        }
        /**
         * An interrupt of the calling thread during join is ignored, so stop returns either way.
         */
        public void stop() {
            mIsRunning.set(false);
            try {
                mThisThread.interrupt();
                mThisThread.join(3000);
            } catch (InterruptedException ignored) {}
        }
        public int getDuration() {
            return mDuration;
        }
        /**
         * Synchronized so it can notify the waiting loop. While playing, a position of 0 or more
         * stores the duration and position and publishes them at once. An IllegalStateException
         * from getCurrentDuration skips the update, but notify still runs.
         */
        private synchronized void poke() {
            int position = -1;
            if(mFSM.isPlaying()) {
                position = mFSM.getCurrentPositionForTrack(Queue.getInst().getCurrentTrackData());
            }
            if (position >= 0) {
                try {
                    final int duration = mFSM.getCurrentDuration();
                    mDuration = duration;
                    mPosition = position;
                    publishProgress(position, duration);
                } catch (IllegalStateException ex) {
                    Logz.w(TAG, "Cannot get duration! State invalid.");
                }
            }
            notify();
        }
        /**
         * The values are captured as final parameters, so each posted Runnable reports the numbers
         * from its own call.
         */
        private void publishProgress(final int progress, final int maxprogress) {
            // Listeners are notified on the main thread
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (AudioInterface ai : mListeners) {
                        ai.onPlaybackProgressChanged(progress, maxprogress, false);
                    }
                }
            });
        }
    }

    /**
     * Provides a way of reacting to audio focus changes
     */
    private class AudioBinderOnAudioFocusChangeListener implements AudioManager
            .OnAudioFocusChangeListener {

        /**
         * Time of the last handled loss; the gain branch resumes a transient pause only within 60
         * seconds of it.
         */
        private long mEventTimestamp;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // mAudioManager is assigned in onCreate, so focus events before that are dropped.
            if(mAudioManager == null) {
                Logz.w(TAG, "No AudioManager ref inside onAudioFocusChange event? Ingoring.");
                return;
            }
            /*
             * Handles possible audio focus actions
             */
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Temporary loss requiring to lower audio focus
                if (!isPlaying()) {
                    // Losses while not playing leave both flags untouched, so a track the user
                    // paused is not resumed by a later gain.
                    Logz.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK. Ignoring event because we" +
                            " " + "are not playing anything.");
                } else {
                    Logz.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // Both flags are cleared because ducking needs no resume; only the volume
                    // changes.
                    inPauseTransient = false;
                    inStopLoss = false;
                    mEventTimestamp = System.currentTimeMillis();
                    // Lowers the volume to 1 - log10(8) of the maximum
                    float volume = (float) (Math.log(8) / Math.log(10));
                    volume = 1.0f - volume;
                    mFSM.setVolume(volume, volume);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Loss of audio focus for a short time
                if (!isPlaying()) {
                    Logz.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT. Ignoring event because we are not " +
                            "playing anything.");
                } else {
                    Logz.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    inPauseTransient = true;
                    inStopLoss = false;
                    mEventTimestamp = System.currentTimeMillis();
                    // audio_focus_key defaults to true; when it is false, the flags and timestamp
                    // are still set but playback keeps going.
                    if(PreferenceManager.getDefaultSharedPreferences(mService)
                            .getBoolean("audio_focus_key", true)) {
                        pause(false);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (!isPlaying()) {
                    Logz.d(TAG, "AUDIOFOCUS_LOSS. Ignoring event because we are not playing " +
                            "anything.");
                } else {
                    Logz.d(TAG, "AUDIOFOCUS_LOSS");
                    inPauseTransient = false;
                    // For a later resume after a permanent loss, audio_focus_resume_key must also
                    // be on, and it defaults to false.
                    inStopLoss = true;
                    mEventTimestamp = System.currentTimeMillis();
                    if(PreferenceManager.getDefaultSharedPreferences(mService)
                            .getBoolean("audio_focus_key", true)) {
                        pause(false);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Gain of audio focus after being 'transient'
                Logz.d(TAG, "AUDIOFOCUS_GAIN");
                // Full volume is restored on every gain, whether or not ducking happened.
                mFSM.setVolume(1.0f, 1.0f);
                // Whether to resume playback which focus was lost temporarily
                if(inPauseTransient){
                    // For example, focus returning 45 s after a transient loss resumes playback,
                    // while a return after 75 s is only logged.
                    if(System.currentTimeMillis() - mEventTimestamp < 60000){
                        if(PreferenceManager.getDefaultSharedPreferences(mService)
                                .getBoolean("audio_focus_key", true)) {
                            Logz.d(TAG, "Started playback due to inPauseTransient");
                            play();
                        }else{
                            Logz.d(TAG, "Would have started playback due to inPauseTransient," +
                                    " but is disabled now");
                        }
                    }else{
                        Logz.d(TAG, "Would have started playback due to inPauseTransient, but " +
                                "the max time spent in loss transient "
                                + "(60s) exceeded.");
                    }
                }
                if(inStopLoss){
                    if(PreferenceManager.getDefaultSharedPreferences(mService)
                            .getBoolean("audio_focus_key", true) &&
                            PreferenceManager.getDefaultSharedPreferences(mService)
                                    .getBoolean("audio_focus_resume_key", false)) {
                        Logz.d(TAG, "Started playback due to inStopLoss");
                        play();
                    }else{
                        Logz.d(TAG, "Would have started playback due to inStopLoss, but is " +
                                "disabled now");
                    }
                }
                // Both flags are cleared so that a later gain does not resume playback again.
                inPauseTransient = false;
                inStopLoss = false;
            }
        }
    }
}
