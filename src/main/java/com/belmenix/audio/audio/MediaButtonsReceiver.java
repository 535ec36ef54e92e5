/*
 * Hands broadcast media-button presses to the shared MediaSessionCallback, and pauses playback
 * when audio becomes noisy while AudioService is running.
 */
package com.belmenix.audio.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonsReceiver extends BroadcastReceiver
{
    public static final String TAG = "n7.MediaButtons";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "Received intent: " + intent);
        // When the service is not running, a noisy intent falls through, and the media-button
        // checks below do not match it, so nothing happens.
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        {
            // Pause the playback
            if (AudioService.isRunning())
            {
                Log.d(TAG, "Audio became noisy, pausing");
                PlayerController.getInst().pause();
                return;
            }
        }

        if (PrefsUtils.isHeadsetControlsEnabled(context))
        {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // If there is user talking at the moment do nothing
                // If not onKeyEvent().
                if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK ||
                        tm.getCallState() == TelephonyManager.CALL_STATE_RINGING)
                {
                    Log.d(TAG, "User is talking. Ingoring button functions.");
                }
                else
                {
                    KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    MediaSessionCallback.getInst().getCallback().onKeyEvent(keyEvent);
                    // Only an ordered broadcast can be aborted; doing so after passing the key on
                    // keeps lower-priority receivers from acting on it too.
                    if (isOrderedBroadcast())
                        abortBroadcast();
                }
            }
        }
    }
}
