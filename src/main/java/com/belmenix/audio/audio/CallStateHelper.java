/*
 * Watches the phone call state, pausing playback when a call rings or is answered and resuming it
 * when the line goes idle. Whether playback was paused by a call is kept as a flag in the default
 * SharedPreferences. Resuming also needs the auto-resume preference, which defaults to true.
 * register may be called once per instance and starts listening through TelephonyManager;
 * unregister stops the callbacks.
 */
package com.belmenix.audio.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmenix.audio.AudioModule;

public class CallStateHelper
{
    private static final String TAG = "n7.CallStateHelper";

    /**
     * Preference key for the flag that is set when a call pauses playback and cleared on every
     * idle state.
     */
    private static final String AUDIO_PAUSED_DUE_TO_CALL = "Audio.PausedCall";
    private static final String AUDIO_AUTO_RESUME_AFTER_CALL = "prefAutoResumePlayback";

    private CallListener mCallListener;
    private PhoneStateListener mListener;

    public interface CallListener
    {
        void onIncomingCall();
    }

    public void register(CallListener listener)
    {
        // mListener is set only by register, so a second call on the same instance fails here.
        if (mListener != null)
            throw new IllegalStateException("Register already called!");

        mCallListener = listener;
        TelephonyManager tm = (TelephonyManager) AudioModule.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                super.onCallStateChanged(state, incomingNumber);

                // Preferences are read on each state change, so a changed auto-resume setting
                // applies to the next call.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AudioModule.getContext());
                SharedPreferences.Editor editor = prefs.edit();
                boolean autoResumeEnabled = prefs.getBoolean(AUDIO_AUTO_RESUME_AFTER_CALL, true);
                Log.d("AudioBinder", "AutoResume is : " + autoResumeEnabled);

                switch (state)
                {
                    case TelephonyManager.CALL_STATE_IDLE:
                    {
                        // No call anymore: resume playback if auto-resume is enabled, nothing
                        // is playing and the playback was paused because of a call.
                        Log.d(TAG, "Got CALL_STATE_IDLE");

                        if (autoResumeEnabled)
                        {
                            // Resuming needs both that nothing is playing and that the pause came
                            // from a call, so playback the user stopped before the call stays
                            // stopped.
                            if (!PlayerController.getInst().isPlaying() && prefs.getBoolean(AUDIO_PAUSED_DUE_TO_CALL, false))
                            {
                                Log.d(TAG, "Playback resuming - after call");
                                PlayerController.getInst().play();
                            }
                        }

                        // Cleared on every idle, whether or not playback resumed, so a later idle
                        // cannot trigger a stale resume.
                        editor.putBoolean(AUDIO_PAUSED_DUE_TO_CALL, false).apply();
                        break;
                    }
                    // Both states act alike: for ringing then off-hook, the first pauses and sets
                    // the flag, while the second finds nothing playing and leaves the flag set for
                    // the idle that follows.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                    {
                        // If there is any call and music is playing, pause it and mark it
                        // as the one that should be recovered.
                        if (PlayerController.getInst().isPlaying())
                        {
                            Log.d(TAG, "Playback paused - incoming call detected.");
                            PlayerController.getInst().pause();
                            editor.putBoolean(AUDIO_PAUSED_DUE_TO_CALL, true).apply();
                        }

                        if (listener != null)
                            listener.onIncomingCall();
                        break;
                    }
                }
            }
        };

        try
        {
            // If the platform refuses the registration, the stack trace is printed and the helper
            // runs without call monitoring.
            tm.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
    }

    public void unregister()
    {
        TelephonyManager tm = (TelephonyManager) AudioModule.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mListener, PhoneStateListener.LISTEN_NONE);
        mCallListener = null;
    }
}
