/*
 * Holds module-wide static references that other classes read through the getters: context, main
 * activity class, notification builder, streaming proxy and error listener. All of them start
 * null, so one initialize overload must run before any getter is used. The three-argument overload
 * creates a default AudioStreamService proxy and leaves the preferences alone. The four-argument
 * overload stores the proxy the caller passes in and also turns the use-proxy preference on.
 */
package com.belmenix.audio;

import android.app.Activity;
import android.content.Context;

import com.belmenix.audio.audio.PrefsUtils;
import com.belmenix.audio.proxy.AudioStreamService;

public class AudioModule {
    private static Context sContext;
    private static ProxyInterface sProxy;
    private static NotificationInterface sNotificationManager;
    private static Class<? extends Activity> sMainActivity;
    private static ErrorListener sErrorListener;

    public static void initialize(Context context, Class<? extends Activity> mainActivityClass, NotificationInterface notificationManager) {
        // Save these static variables for module-wide use
        sContext = context;
        sMainActivity = mainActivityClass;
        sNotificationManager = notificationManager;

        // Initialize proxy in the mean time
        sProxy = new AudioStreamService();
    }

    /**
     * Unlike the shorter overload, this one stores true for the use-proxy preference, which
     * AudioBinder.onCreate reads through PrefsUtils.isUseProxyOn.
     */
    public static void initialize(Context context, Class<? extends Activity> mainActivityClass, NotificationInterface notificationManager, ProxyInterface proxyImplementation) {
        // Save these static variables for module-wide use
        sContext = context;
        sMainActivity = mainActivityClass;
        sNotificationManager = notificationManager;
        sProxy = proxyImplementation;

        // This call relies on sContext, so the context must be assigned above it.
        PrefsUtils.setUseProxy(getContext(), true);
    }

    public static void setErrorListener(ErrorListener listener) {
        sErrorListener = listener;
    }

    public static ErrorListener getErrorListener() {
        return sErrorListener;
    }

    public static Context getContext() {
        return sContext;
    }

    public static NotificationInterface getNotificationManager() {
        return sNotificationManager;
    }

    public static ProxyInterface getProxy() {
        return sProxy;
    }

    public static Class<? extends Activity> getMainActivity() {
        return sMainActivity;
    }

}
