/*
 * Application entry point that, during onCreate, wires up crash reporting, the audio module with
 * its streaming proxy and error handling, and app-wide singletons. It also holds process-wide
 * static state: the application context, the proxy, and the visible-activity fields, which only
 * their static setters change. Audio errors and other non-fatal problems go through
 * sendNonFatalWithHistoryLogs, which on a single background thread forwards the collected logcat
 * lines and then the exception to Crashlytics.
 */
package com.belmenix.muzodajnia.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belmenix.audio.AudioModule;
import com.belmenix.audio.ErrorListener;
import com.belmenix.audio.ProxyInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.player.PlayerNotificationHelper;
import com.belmenix.muzodajnia.stats.StreamingStatsManager;
import com.belmenix.muzodajnia.stats.TrackPlaybackMonitor;
import com.belmenix.muzodajnia.streaming.nanohttpdproxy.NanoHttpdProxy;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.LogcatHelper;
import com.belmenix.muzodajnia.util.Logg;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MuzodajniaApp extends Application {

    private static final String TAG = "n7.MuzodajniaApp";

    public static final boolean DEBUG = false;

    /**
     * Holds the Application itself, assigned in onCreate and again on configuration changes; it is
     * null until onCreate runs.
     */
    private static Context sContext;
    private static ProxyInterface sStreamingProxy;

    /**
     * One thread means reports are sent one at a time in submission order and never on the
     * caller's thread.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    private static AbsActivity mActivityVisible;

    private static boolean isActivityVisible;

    /**
     * Returns at once; the logs and exception are sent later on sExecutor.
     */
    public static void sendNonFatalWithHistoryLogs(final Throwable t) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Sending non fatal logs for: " + t.getMessage());
                    // Each collected log line is logged first so that it travels with the
                    // exception logged next.
                    for (String s : LogcatHelper.getAllLogcatLogs()) {
                        CrashlyticsLog.log(s);
                    }

                    CrashlyticsLog.logException(t);
                } catch (Throwable e) {
                    // Catching Throwable keeps a failure while reading or sending logs inside this
                    // task, where it is only written to logcat.
                    Log.e(TAG, "Error during logging", e);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase must be initialized before FirebaseCrashlytics.getInstance on the next line.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        // Assigned before the module setup below, so getContext already returns the application
        // while that setup runs.
        sContext = this;
        // The proxy is created once here, so the same instance is both given to the audio module
        // and returned by getStreamingProxy.
        sStreamingProxy = new NanoHttpdProxy();
        AudioModule.initialize(this, ActivityNetwork.class, new PlayerNotificationHelper(), sStreamingProxy);
        // mErrorListener is an instance field, so its initializer has already run by the time
        // onCreate is called.
        AudioModule.setErrorListener(mErrorListener);

        Config.init();

        Queue.getInst().restoreQueue();
        DownloadKeeper.getInstance();

        LocalTrackHolder.getInst();
        FacebookSdk.sdkInitialize(this);

        PlayerController.addDefaultAudioListener(TrackPlaybackMonitor.getInst());
        StreamingStatsManager.getInstance().start();

        LogcatHelper.init();

        Credentials.getInstance().runTokenRefreshLoop();

        // This Config is the audio module's own, not the util.Config initialized above.
        com.belmenix.audio.Config.sShouldPlayNextTrackAfterError = true;
    }

    private void setupDebugNotification() {
        // The receiver answers the debug action by logging a test exception to Crashlytics and
        // showing a toast.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                Logg.d("DEBUG", "Sending debug event");
                CrashlyticsLog.logException(new Throwable("DEBUG"));
                Toast.makeText(context, "Wysłano", Toast.LENGTH_LONG).show();
            }
        }, new IntentFilter("com.belmenix.muzodajnia.ACTION_DEBUG"));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id serves as the notification id and the PendingIntent request code, so posting
        // again replaces the notification and FLAG_UPDATE_CURRENT updates the existing pending
        // intent.
        int notifId = 3563;
        Notification notification = new NotificationCompat.Builder(getContext())
                .setContentTitle("Muzodajnia - Wyślij log")
                .setSmallIcon(R.drawable.icon)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getBroadcast(getContext(), notifId, new Intent("com.belmenix.muzodajnia.ACTION_DEBUG"), PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        notificationManager.notify(notifId, notification);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged (newConfig);
        // Points the static context back at this Application after a configuration change.
        sContext = this;
    }

    public static AbsActivity getActivityVisible() {
        return mActivityVisible;
    }

    /**
     * The visible activity and the isActivityVisible flag are separate fields, so setting one
     * leaves the other unchanged.
     */
    public static void setActivityVisible(AbsActivity activity) {
        mActivityVisible = activity;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean getIsActivityVisible() {
        return isActivityVisible;
    }

    public static void setIsActivityVisible(boolean isVisible) {
        isActivityVisible = isVisible;
    }

    public static ProxyInterface getStreamingProxy() {
        return sStreamingProxy;
    }

    private ErrorListener mErrorListener = new ErrorListener() {
        @Override
        public void onError(final String message, Throwable throwable) {
            Log.w(TAG, "onError() from MediaPlayer");
            CrashlyticsLog.log("onError() from MediaPlayer");
            if (throwable != null) {
                sendNonFatalWithHistoryLogs(throwable);
            } else {
                // A null throwable is replaced by an AudioModuleException carrying the message, or
                // an empty message when it is null, so every audio error still reaches Crashlytics
                // as an exception.
                sendNonFatalWithHistoryLogs(new AudioModuleException(message == null ? "" : message));
            }
        }
    };

    /**
     * Gives audio errors that arrive without a throwable their own exception type in reports.
     */
    private static class AudioModuleException extends Exception {

        public AudioModuleException(String message) {
            super(message);
        }
    }
}
