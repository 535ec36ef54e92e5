/*
 * Pauses playback when the phone starts ringing or a call goes off-hook, and resumes it when the
 * call state returns to idle, but only if this listener did the pausing. A boolean in the default
 * shared preferences records that the pause came from a call, so the fact carries from one
 * callback to the next. register must run once before any callback: it stores the CallListener,
 * which is told of each ringing or off-hook change, and installs a telephony listener. unregister
 * stops call-state updates and drops the CallListener.
 */
package com.belmenix.muzodajnia.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;

public class CallStateHelper {
    private static final String TAG = "n7.CallStateHelper";
    /**
     * Preference key for the flag that says playback was paused by a call.
     */
    private static final String AUDIO_PAUSED_DUE_TO_CALL = "Audio.PausedCall";
    /**
     * Set by register and never cleared, so it also guards against a second registration.
     */
    private PhoneStateListener mListener;
    private CallListener mCallListener;

    public void register(CallListener listener) {
        if (mListener != null) throw new IllegalStateException("Register already called!");

        mCallListener = listener;
        TelephonyManager telephonyManager = (TelephonyManager) MuzodajniaApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MuzodajniaApp.getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing and off-hook share one branch, so an outgoing call, which goes
                    // straight to off-hook, pauses playback too.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Only a track that is actually playing is paused and flagged. For ringing
                        // followed by off-hook, ringing pauses and sets the flag, off-hook finds
                        // the player not playing and leaves the flag true, and the later idle
                        // still resumes.
                        if (PlayerController.getInst().getState() == AudioInterface.State.PLAYING) {
                            Log.d(TAG, "Playback paused - incoming call detected.");
                            PlayerController.getInst().pause();
                            editor.putBoolean(AUDIO_PAUSED_DUE_TO_CALL, true).apply();
                        }

                        // Fires on every ringing or off-hook change, whether or not anything was
                        // paused, so ringing then off-hook notifies the listener twice.
                        mCallListener.onIncomingCall();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // resume music paused before call
                        if (PlayerController.getInst().getState() != AudioInterface.State.PLAYING && sharedPreferences.getBoolean(AUDIO_PAUSED_DUE_TO_CALL, false)) {
                            Log.d(TAG, "Playback resuming - after call");
                            PlayerController.getInst().playPause();
                        }

                        // Cleared on every idle state, so a flag left by one call cannot trigger a
                        // resume after a later idle.
                        editor.putBoolean(AUDIO_PAUSED_DUE_TO_CALL, false).apply();
                        break;
                    default:
                        break;
                }
            }
        };
        telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stops updates with LISTEN_NONE and drops the CallListener. mListener stays set, so register
     * still throws if called again.
     */
    public void unregister() {
        TelephonyManager telephonyManager = (TelephonyManager) MuzodajniaApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        mCallListener = null;
    }

    public interface CallListener {
        void onIncomingCall();
    }
}
