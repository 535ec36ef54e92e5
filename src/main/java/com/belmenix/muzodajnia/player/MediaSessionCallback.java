/*
 * Supplies one lazily built MediaSessionCompat.Callback that maps media-session transport requests
 * and raw media key events onto PlayerController commands. A static singleton holds that callback,
 * so every caller of getInst().getCallback(), MediaButtonsReceiver included, gets the same
 * instance. Key events act only when the key is released.
 */
package com.belmenix.muzodajnia.player;

import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.belmenix.audio.audio.PlayerController;

public class MediaSessionCallback {
    private static final String TAG = "n7.MediaSessionCallback";

    private static MediaSessionCallback mInstance;

    public static MediaSessionCallback getInst() {
        if (mInstance == null) {
            mInstance = new MediaSessionCallback();
        }
        return mInstance;
    }

    /**
     * Built on the first getCallback call and reused afterwards.
     */
    private Callback mCallback;
    public Callback getCallback() {
        if (mCallback == null) {
            mCallback = new Callback();
        }
        return mCallback;
    }

    public class Callback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            Log.d(TAG, "onPlay()");
            // Uses playPause rather than a plain play, and onKeyEvent sends the play, play/pause
            // and headset-hook keys all through here.
            PlayerController.getInst().playPause();
        }

        @Override
        public void onPause() {
            Log.d(TAG, "onPause()");
            PlayerController.getInst().pause();
        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "onSkipToNext()");
            PlayerController.getInst().next();
        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "onSkipToPrevious()");
            PlayerController.getInst().prev();
        }

        /**
         * Returns true when the key maps to a command and false otherwise, so a caller can pass
         * unhandled keys on.
         */
        public boolean onKeyEvent(KeyEvent ke) {
            Log.d(TAG, "Received media event: " + ke);
            // Only ACTION_UP counts, so one press, which is a down event followed by an up event,
            // gives one command instead of two.
            if (ke.getAction() != KeyEvent.ACTION_UP) return false;
            switch (ke.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    onPlay();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    onPause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    onSkipToNext();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    onSkipToPrevious();
                    return true;
            }
            return false;
        }
    }
}
