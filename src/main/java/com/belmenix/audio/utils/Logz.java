/*
 * Wraps android.util.Log so every level goes through one switch, shouldLog(), which returns false,
 * so none of the wrappers write anything. memReport() does not check it and always logs the Java
 * heap total and native heap allocated size in kB.
 */
package com.belmenix.audio.utils;

import android.os.Debug;
import android.util.Log;

public class Logz {
    public static void v(String tag, String message) {
        if (shouldLog())
            Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (shouldLog())
            Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        if (shouldLog())
            Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (shouldLog())
            Log.e(tag, message);
    }

    public static void v(String tag, String message, Throwable tr) {
        if (shouldLog())
            Log.v(tag, message, tr);
    }

    public static void d(String tag, String message, Throwable tr) {
        if (shouldLog())
            Log.d(tag, message, tr);
    }

    public static void w(String tag, String message, Throwable tr) {
        if (shouldLog())
            Log.w(tag, message, tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        if (shouldLog())
            Log.e(tag, message, tr);
    }


    public static void memReport() {
        Log.d("-- Memory Report --", "java / native allocated memory (kB): " +
                Runtime.getRuntime().totalMemory() / 1024 + " / " + Debug.getNativeHeapAllocatedSize() / 1024);
    }

    /**
     * Single on/off switch for all eight wrapper methods above.
     */
    private static boolean shouldLog() {
        return false;
    }

}
