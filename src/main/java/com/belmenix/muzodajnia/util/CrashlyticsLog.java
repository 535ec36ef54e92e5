/*
 * Forwards messages and exceptions to Firebase Crashlytics; debug prefixes each message with DBG:
 * and the tag so these entries can be told apart in the crash log.
 */
package com.belmenix.muzodajnia.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLog {

    private static final String TAG = CrashlyticsLog.class.getName();

    private CrashlyticsLog() {

    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void debug(String tag, String msg) {
        FirebaseCrashlytics.getInstance()
                .log("DBG: " + tag + " " + msg);
    }

    public static void logException(Throwable exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
