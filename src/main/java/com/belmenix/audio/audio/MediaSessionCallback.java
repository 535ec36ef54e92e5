/*
 * Turns media-session commands and hardware key events into PlayerController calls through one
 * lazily created Callback, held by a lazily created singleton. Transport actions map directly. The
 * headset hook button runs a small state machine whose state is shared across events. Presses are
 * counted, and a Handler runnable fires MEDIA_LONG_CLICK_DURATION after the latest press or
 * release. It then performs either the long-click action or the action for the counted clicks, and
 * resets the count. The Handler uses the looper of the thread that first calls getInst.
 */
package com.belmenix.audio.audio;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.utils.Logz;

public class MediaSessionCallback
{
    private static final String TAG = "n7.MediaSessionCallback";

    /**
     * Serves both as the hold time that turns a press into a long click and as the quiet gap that
     * ends a click sequence.
     */
    private static final long MEDIA_LONG_CLICK_DURATION = 500;

    private static MediaSessionCallback mInstance;
    private Callback mCallback;

    private long mMediaStartTime = -1;
    private int mMediaBtnClicks;
    /**
     * True from a headset-hook press until its release; mLongClickHandled tells the release
     * whether the runnable already acted on it as a long click.
     */
    private boolean mLongClick;
    private boolean mLongClickHandled;
    private Handler mHandler = new Handler();

    /**
     * Fires after MEDIA_LONG_CLICK_DURATION with no new press or release. A long click wins over
     * counted clicks only when custom buttons are enabled; otherwise a held press with zero clicks
     * does nothing here, and the release toggles play/pause instead.
     */
    private Runnable mMediaButtonResetClicksRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d(TAG, "Clicks = " + mMediaBtnClicks);

            if (mLongClick && PrefsUtils.isHeadsetCustomButtonsEnabled(AudioModule.getContext()))
            {
                Log.d(TAG, "MEDIA: Long click!");
                PrefsUtils.ButtonFunc action = PrefsUtils.getFunctionForButton(AudioModule.getContext(), PrefsUtils.ButtonClick.LONG);
                mLongClickHandled = true;
                if (action == PrefsUtils.ButtonFunc.NEXT)
                    PlayerController.getInst().next();
                else if (action == PrefsUtils.ButtonFunc.PREV)
                    PlayerController.getInst().prev();
            }
            else if (mMediaBtnClicks == 1)
            {
                Log.d(TAG, "MEDIA: Single click!");
                PlayerController.getInst().playPause();
            }
            else if (mMediaBtnClicks == 2)
            {
                Logz.d(TAG, "MEDIA: Double click!!");
                PrefsUtils.ButtonFunc action = PrefsUtils.getFunctionForButton(AudioModule.getContext(), PrefsUtils.ButtonClick.DOUBLE);
                if (action == PrefsUtils.ButtonFunc.NEXT)
                    PlayerController.getInst().next();
                else if (action == PrefsUtils.ButtonFunc.PREV)
                    PlayerController.getInst().prev();
            }
            else if (mMediaBtnClicks >= 3)
            {
                Logz.d(TAG, "MEDIA: Triple click!!!");
                // Four or more clicks within the gaps also land here and use the triple-click
                // function.
                PrefsUtils.ButtonFunc action = PrefsUtils.getFunctionForButton(AudioModule.getContext(), PrefsUtils.ButtonClick.TRIPLE);
                if (action == PrefsUtils.ButtonFunc.NEXT)
                    PlayerController.getInst().next();
                else if (action == PrefsUtils.ButtonFunc.PREV)
                    PlayerController.getInst().prev();
            }

            // Reset after every run, including a long click, so the next sequence counts from
            // zero.
            mMediaBtnClicks = 0;
        }
    };

    public static MediaSessionCallback getInst()
    {
        if (mInstance == null)
        {
            mInstance = new MediaSessionCallback();
        }

        return mInstance;
    }

    public Callback getCallback()
    {
        if (mCallback == null)
        {
            mCallback = new Callback();
        }

        return mCallback;
    }

    /**
     * Media session callback. onPlay plays and onPause pauses; the play/pause key and the headset
     * hook toggle on the current player state.
     */
    public class Callback extends MediaSessionCompat.Callback
    {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent)
        {
            // Only the headset hook is intercepted; other keys, and a hook event that onKeyEvent
            // declines, go to the superclass's default handling.
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction()))
            {
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null)
                {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK)
                    {
                        Log.d(TAG, "Catching event and handling internally");
                        if (onKeyEvent(event))
                            return true;
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        @Override
        public void onPlay()
        {
            Log.d(TAG, "onPlay()");
            PlayerController.getInst().play();
        }

        @Override
        public void onPause()
        {
            Log.d(TAG, "onPause()");
            PlayerController.getInst().pause(false);
        }

        @Override
        public void onSkipToNext()
        {
            Log.d(TAG, "onSkipToNext()");
            PlayerController.getInst().next();
        }

        @Override
        public void onSkipToPrevious()
        {
            Log.d(TAG, "onSkipToPrevious()");
            PlayerController.getInst().prev();
        }

        @Override
        public void onStop()
        {
            PlayerController.getInst().stop();
        }

        /**
         * Returns true when the key was acted on. Ordinary media keys act only on ACTION_UP, so
         * each press triggers once; their ACTION_DOWN falls through and returns false.
         */
        public boolean onKeyEvent(KeyEvent keyEvent)
        {
            if (keyEvent == null)
            {
                Log.w(TAG, "Invalid keyEvent. Ignoring.");
                return false;
            }

            Log.d(TAG, "Received media event: " + keyEvent);
            int action = keyEvent.getAction();
            if (action == KeyEvent.ACTION_UP)
            {
                int keyCode = keyEvent.getKeyCode();
                switch (keyCode)
                {
                    // Handle phone keys one by one.
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Fast-forward and rewind are mapped to track skips rather than seeking.
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        onSkipToNext();
                        return true;

                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        onSkipToPrevious();
                        return true;

                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        onPlay();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        onPause();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        onPlayPause();
                        return true;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_CLOSE:
                    case KeyEvent.KEYCODE_MEDIA_EJECT:
                        onStop();
                        return true;
                }
            }

            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK)
            {
                // Headset button:
                // Press held for MEDIA_LONG_CLICK_DURATION - long click:
                //  - next / previous, as configured
                // Otherwise clicks are counted and handled after MEDIA_LONG_CLICK_DURATION:
                //  - single click: play / pause
                //  - double / triple click: next / previous, as configured
                // Without custom buttons every click toggles play / pause.

                if (action == KeyEvent.ACTION_DOWN)
                {
                    Log.d(TAG, "Press - down");

                    // Only the first down of a press records the start time; key repeats while the
                    // button is held leave it alone.
                    if (mMediaStartTime == -1)
                    {
                        mMediaStartTime = System.currentTimeMillis();
                        Log.d(TAG, "Time count start");
                    }

                    // Key repeats while the button is held arrive with mLongClick already true, so
                    // the timer is armed once per press. Re-arming it restarts the gap, which is
                    // how a follow-up press extends a click sequence.
                    if (!mLongClick)
                    {
                        mLongClick = true;
                        mLongClickHandled = false;
                        mHandler.removeCallbacks(mMediaButtonResetClicksRunnable);
                        mHandler.postDelayed(mMediaButtonResetClicksRunnable, MEDIA_LONG_CLICK_DURATION);
                    }

                    return true;
                }
                else
                {
                    mMediaStartTime = -1;

                    // Example with custom buttons on: press and hold 600 ms. The runnable fires at
                    // 500 ms and runs the long action, and this release sees mLongClickHandled and
                    // returns without counting a click.
                    if (mLongClick)
                    {
                        mLongClick = false;
                        if (mLongClickHandled)
                        {
                            mLongClickHandled = false;
                            return true;
                        }
                    }

                    if (PrefsUtils.isHeadsetCustomButtonsEnabled(AudioModule.getContext()))
                    {
                        // Example: two quick taps give clicks 1 then 2, with each press and
                        // release re-arming the 500 ms timer; 500 ms after the second release the
                        // runnable runs the double-click function.
                        mMediaBtnClicks++;
                        mHandler.removeCallbacks(mMediaButtonResetClicksRunnable);
                        mHandler.postDelayed(mMediaButtonResetClicksRunnable, MEDIA_LONG_CLICK_DURATION);
                        Log.d(TAG, "Media - HEADSETHOOK, click no: " + mMediaBtnClicks);
                    }
                    else
                    {
                        Log.d(TAG, "Media - HEADSETHOOK, no custom.");
                        // Without custom buttons, each release toggles immediately, with no
                        // counting delay.
                        onPlayPause();
                    }
                    return true;
                }
            }
            return false;
        }

        public void onPlayPause()
        {
            Log.d(TAG, "onPlayPause()");
            handlePlayPause();
        }

        /**
         * Toggles on PlayerController's playing state at the moment of the call.
         */
        private void handlePlayPause()
        {
            if (PlayerController.getInst().isPlaying())
            {
                PlayerController.getInst().pause(false);
            }
            else
            {
                PlayerController.getInst().play();
            }
        }
    }
}
