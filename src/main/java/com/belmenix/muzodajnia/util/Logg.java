/*
 * Mirrors the android.util.Log call shapes but sends every message to Firebase Crashlytics instead
 * of logcat, with each public method passing its priority to one of three private logToCrashlytics
 * overloads. Each message becomes a breadcrumb line "LEVEL: tag message" with the tag cut to 23
 * characters. Overloads that take a Throwable also record it as a non-fatal exception. isLoggable
 * is the only method that delegates to Log.
 */
package com.belmenix.muzodajnia.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@SuppressWarnings("unused")
// Drop-in replacement of Android's Log that sends data to Crashlytics
public class Logg {

    private static final String STRING_FORMAT = "%s%s%.100s";
    private static final String TAG_SEPARATOR = ": ";

    private Logg() {}

    public static void d(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        logToCrashlytics(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        logToCrashlytics(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.ERROR, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        logToCrashlytics(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.INFO, tag, msg, tr);
    }

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void v(String tag, String msg) {
        logToCrashlytics(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.VERBOSE, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        logToCrashlytics(Log.WARN, tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.WARN, tag, msg, tr);
    }

    /**
     * Crashlytics receives the throwable's message as the text, since no message is passed.
     */
    public static void w(String tag, Throwable tr) {
        logToCrashlytics(Log.WARN, truncateTag(tag), tr);
    }

    public static void wtf(String tag, Throwable tr) {
        logToCrashlytics(Log.ERROR, tag, tr);
    }

    /**
     * With no throwable supplied, msg is wrapped in a Wtf so Crashlytics still gets an exception
     * record, with a stack trace taken inside this call.
     */
    public static void wtf(String tag, String msg) {
        logToCrashlytics(Log.ERROR, tag, msg, new Wtf(msg));
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        logToCrashlytics(Log.ERROR, tag, msg, tr);
    }

    /**
     * If tr has no message, string concatenation writes the word "null" in its place.
     */
    private static void logToCrashlytics(int prio, String tag, Throwable tr) {
        FirebaseCrashlytics.getInstance().log(mapLevelToString(prio) + " " + truncateTag(tag) + " " + tr.getMessage());
        FirebaseCrashlytics.getInstance().recordException(tr);
    }

    private static void logToCrashlytics(int prio, String tag, String msg) {
        FirebaseCrashlytics.getInstance().log(mapLevelToString(prio) + " " + truncateTag(tag) + " " + msg);
    }

    private static void logToCrashlytics(int prio, String tag, String msg, Throwable tr) {
        FirebaseCrashlytics.getInstance().log(mapLevelToString(prio) + " " + truncateTag(tag) + " " + msg);
        FirebaseCrashlytics.getInstance().recordException(tr);
    }

    /**
     * A 30-character tag keeps only characters 0 to 22, and a tag of 23 or fewer is returned as
     * is; tag must be non-null or length() throws.
     */
    private static String truncateTag(String tag) {
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * For example, Log.WARN with tag "Player" and message "stalled" gives the line "WAR: Player
     * stalled"; any priority not listed maps to "???:".
     */
    private static String mapLevelToString(int prio) {
        switch (prio) {
            case Log.VERBOSE:
                return "VER:";
            case Log.DEBUG:
                return "DBG:";
            case Log.INFO:
                return "INF:";
            case Log.WARN:
                return "WAR:";
            case Log.ERROR:
                return "ERR:";
            case Log.ASSERT:
                return "!!!:";
            default:
                return "???:";
        }
    }

    /**
     * Private Throwable subclass, constructed only by wtf(tag, msg), that carries the message into
     * recordException.
     */
    private static class Wtf extends Throwable {
        public Wtf() {
        }

        public Wtf(String message) {
            super(message);
        }

        public Wtf(String message, Throwable cause) {
            super(message, cause);
        }

        public Wtf(Throwable cause) {
            super(cause);
        }
    }
}
