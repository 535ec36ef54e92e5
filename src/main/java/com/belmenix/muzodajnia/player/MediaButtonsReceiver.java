/*
 * Turns broadcast intents into player commands. Hardware media-button key events and the
 * audio-becoming-noisy broadcast go through the shared MediaSessionCallback. The app's own
 * play/pause, next and previous actions call PlayerController directly, and the show action opens
 * the welcome screen. Intents are matched only by their action string.
 */
package com.belmenix.muzodajnia.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;

public class MediaButtonsReceiver extends BroadcastReceiver {
    private static final String TAG = "n7.MediaButtonsReceiver";
    /**
     * These action strings are the ones buildPlaybackPendingIntent and the notification's tap
     * intent put into their intents, so a change here must be mirrored there.
     */
    public static final String ACTION_PLAYPAUSE = "com.belmenix.muzodajnia.ACTION_PLAYPAUSE";
    public static final String ACTION_PREV = "com.belmenix.muzodajnia.ACTION_PREV";
    public static final String ACTION_NEXT = "com.belmenix.muzodajnia.ACTION_NEXT";
    public static final String ACTION_SHOW = "com.belmenix.muzodajnia.ACTION_SHOW";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        String action = intent.getAction();
        Log.d(TAG, "Received intent: " + action);

        if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent ke = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (ke != null) {
                // Goes through the same callback as the media session, so key handling lives in
                // one place. The boolean result is ignored here.
                MediaSessionCallback.getInst().getCallback().onKeyEvent(ke);
            }
        } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY) && AudioService.isRunning()) { // pause playback only if service running
            Log.d(TAG, "Pausing audio due to event AUDIO_BECOMING_NOISY");
            MediaSessionCallback.getInst().getCallback().onPause();
        } else if (action.equals(ACTION_PLAYPAUSE)) {
            PlayerController.getInst().playPause();
        } else if (action.equals(ACTION_NEXT)) {
            PlayerController.getInst().next();
        } else if (action.equals(ACTION_PREV)) {
            PlayerController.getInst().prev();
        } else if (action.equals(ACTION_SHOW)) {
            Intent intentActivity = new Intent(context, ActivityWelcome.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // NEW_TASK.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
        }
    }
}
