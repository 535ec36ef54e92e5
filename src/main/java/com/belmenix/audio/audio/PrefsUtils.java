/*
 * Static helpers that read and write app settings in the default shared preferences, fetching the
 * preference store afresh from the given Context on each call. The saved playback position is the
 * one piece of playback state kept here: saveCurrentPlaybackPosition stores the binder's position,
 * loadPlaybackPosition seeks the binder back to it, and clearSavedPlaybackPosition removes it,
 * with -1 read back when nothing is saved. Writes use commit, so the value is on disk when the
 * call returns. getFunctionForButton turns a headset click kind into a next, previous or no-op
 * action through stored string ids.
 */
package com.belmenix.audio.audio;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belmenix.audio.utils.Logz;

public class PrefsUtils {

    /**
     * Log tag for the warning written by loadPlaybackPosition.
     */
    public static final String ERROR_TAG = "ErrorState";
    /**
     * Key shared by the save, load, clear and getPlaybackPosition methods; a missing entry reads
     * back as -1.
     */
    private static final String KEY_LAST_POSITION = "lastPosition";

    private static final String KEY_SLEEP_TIMER_ON = "SleepTimer_on";
    private static final String KEY_HEADSET_ENABLED = "pref_headset_enable_controls";
    private static final String KEY_HEADSET_PLUGIN_PLAYBACK_ENABLED = "pref_headset_enable_controls_plugin_play";
    private static final String KEY_HEADSET_CUSTOM_CONTROLS = "pref_headset_redefine_controls";

    public static void clearSavedPlaybackPosition(Context ctx) {
        // commit writes synchronously, so a read of the position right after this call already
        // sees it gone.
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().remove(KEY_LAST_POSITION)
                .commit(); // NO APPLY
    }

    public static void saveCurrentPlaybackPosition(Context ctx, AudioBinder binder) {
        // The position is taken from the binder at the moment of the call and overwrites any
        // earlier saved value.
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().putInt(KEY_LAST_POSITION, binder.getCurrentPosition())
                .commit(); // NO APPLY
    }

    public static void loadPlaybackPosition(Context ctx, AudioBinder binder) {
        int prevPos = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getInt(KEY_LAST_POSITION, -1);
        // -1 means nothing was saved, so no seek happens; a stored 0 still seeks to the start.
        if (prevPos != -1) {
            // seekTo can throw IllegalStateException when the player cannot seek yet; the restore
            // is then skipped with a warning and the stored value is left in place.
            try {
                binder.seekTo(prevPos);
            } catch (IllegalStateException e) {
                Logz.w(ERROR_TAG,
                        "loadPlaybackPosition() called in invalid MediaPlayer state! Ignoring.");
            }
        }
    }

    public static boolean getJellyBeanExtendedNotifications(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("jelly_bean_extended_notifications", true);
    }

    /**
     * Returns the raw saved position without touching any player, -1 when none is stored.
     */
    public static int getPlaybackPosition(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getInt(KEY_LAST_POSITION, -1);
    }

    public static String getReplayGainMode(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString("pref_main_replay_gain_mode_key", "");
    }

    public static void turnOnOffSleepTimer(Context ctx, boolean newValue) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().putBoolean(KEY_SLEEP_TIMER_ON, newValue).commit(); // NO APPLY
    }

    /**
     * Headset controls default to on until the user changes the setting.
     */
    public static boolean isHeadsetControlsEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(KEY_HEADSET_ENABLED, true);
    }

    public static boolean isHeadsetPluginPlaybackEnabled(Context ctx) {
        // Playback on headset plug-in defaults to off.
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(KEY_HEADSET_PLUGIN_PLAYBACK_ENABLED, false);
    }

    public static boolean isHeadsetCustomButtonsEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(KEY_HEADSET_CUSTOM_CONTROLS, true);
    }

    public static boolean isUseProxyOn(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("audiostreamserver_key", false);
    }

    public static void setUseProxy(Context ctx, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit().putBoolean("audiostreamserver_key", val).commit(); // NO APPLY
    }

    /**
     * Kinds of headset press that getFunctionForButton can bind to an action.
     */
    public enum ButtonClick {
        DOUBLE, TRIPLE, LONG
    }

    /**
     * Actions a headset press can map to; NONE also covers any stored id that is not recognised.
     */
    public enum ButtonFunc {
        NONE, NEXT, PREV
    }

    /**
     * Each click kind has its own key and default: double maps to next, triple to previous and
     * long to none. The stored id is then matched against the three known ids, e.g. a triple click
     * with nothing stored reads headset_pref_button_prev and returns PREV.
     */
    public static ButtonFunc getFunctionForButton(Context ctx, ButtonClick bc) {
        String idStr = null;
        switch (bc) {
            case DOUBLE:
                idStr = PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getString("pref_headset_double_click", "headset_pref_button_next");
                break;
            case TRIPLE:
                idStr = PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getString("pref_headset_triple_click", "headset_pref_button_prev");
                break;
            case LONG:
                idStr = PreferenceManager.getDefaultSharedPreferences(ctx)
                        .getString("pref_headset_long_click", "headset_pref_button_none");
                break;
        }
        switch (idStr) {
            case "headset_pref_button_next":
                return ButtonFunc.NEXT;
            case "headset_pref_button_none":
                return ButtonFunc.NONE;
            case "headset_pref_button_prev":
                return ButtonFunc.PREV;
        }
        // Reached for any stored id other than the three matched above.
        return ButtonFunc.NONE;
    }

    /**
     * Treating previous as rewind defaults to on.
     */
    public static boolean isPrevUsedAsRewind(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean("pref_use_prev_as_rewind", true);
    }
}
