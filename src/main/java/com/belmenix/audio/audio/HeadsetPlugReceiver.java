/*
 * Starts playback when a headset is plugged in, but only when both headset controls and plug-in
 * playback are enabled in preferences.
 */
package com.belmenix.audio.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Player", "HeadsetPlugReceiver onReceive");

        if (PrefsUtils.isHeadsetControlsEnabled(context))
        {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            {
                if (PrefsUtils.isHeadsetPluginPlaybackEnabled(context))
                {
                    Log.d("Player", "Headset Plug");
                    // A missing state extra yields -1; unplug events and any value other than 1 or
                    // 2 are ignored.
                    int state = intent.getIntExtra("state", -1);
                    if (state == 1 || state == 2)
                    {
                        Log.d("Player", "Headset Plug - trying to start playback");
                        PlayerController.getInst().play();
                    }
                }
            }
        }
    }
}
