/*
 * Controls the playback notification and the foreground AudioService behind it. show() starts the
 * service and drops any pending delayed stop; cancel(false) builds a fresh notification on a
 * separate thread, posts it, and 15 s later broadcasts the stop intent locally, while cancel(true)
 * broadcasts it at once. A generation counter, bumped by each show(), lets a delayed stop see that
 * show() ran in between and do nothing. The notification comes from the module's notification
 * builder, with a delete intent aimed at PlayerCommandReceiver added here.
 */
package com.belmenix.audio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.widget.PlayerCommandReceiver;

public class NotificationMgr {

    /**
     * Bound to the main looper, so the delayed stop runs on the main thread whichever thread
     * called cancel().
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger sShowGeneration = new AtomicInteger();

    public interface BuildCompleted {
        void onBuildCompleted(Notification n);
    }

    public static final int NOTFICATION_ID = 0x0001;

    private NotificationMgr() {

    }

    public static void show() {
        Log.d("AudioBinder", "Show Notification, clear handler");
        // Both steps are needed: removing callbacks drops a stop already posted, while the counter
        // also stops one posted later by a build still running on its background thread.
        sShowGeneration.incrementAndGet();
        mHandler.removeCallbacksAndMessages(null);

        Intent startServiceIntent = new Intent(AudioModule.getContext(), AudioService.class);
        // From Android 8.0 a background start must use startForegroundService(), which requires
        // the service to call startForeground() soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioModule.getContext().startForegroundService(startServiceIntent);
        } else {
            AudioModule.getContext().startService(startServiceIntent);
        }
    }

    public static void cancel(final boolean stopNow) {

        final Intent intent = new Intent(AudioService.INTENT_STOP_ME);
        Log.d("AudioBinder", "Cancel Notification with state: " + stopNow);
        if (stopNow) {

            Log.d("AudioBinder", "Stop service now (1)");
            LocalBroadcastManager.getInstance(AudioModule.getContext()).sendBroadcast(intent);

        } else {
            TrackInterface ti = Queue.getInst().getCurrentTrackData();
            // Captured before building, so a show() during the build or the 15 s delay makes this
            // stop do nothing.
            final int generation = sShowGeneration.get();
            Log.d("AudioBinder", "Building cancel notification");

            buildNotificationAsync(ti, new BuildCompleted() {
                @Override
                public void onBuildCompleted(Notification n) {

                    NotificationManager nm = (NotificationManager) AudioModule.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // A null result still schedules the stop; only the notify is skipped.
                    if (n != null) {
                        nm.notify(NOTFICATION_ID, n);
                    }

                    Log.d("AudioBinder", "Scheduling notification for hiding in 15s");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != sShowGeneration.get()) {
                                return;
                            }

                            Log.d("AudioBinder", "Stop service now (2)");
                            LocalBroadcastManager.getInstance(AudioModule.getContext()).sendBroadcast(intent);
                        }
                    }, 15000);
                }
            });

        }
    }

    /**
     * The callback runs on the separate building thread, not the caller's, and receives null when
     * the builder returned none.
     */
    public static void buildNotificationAsync(final TrackInterface ti, final BuildCompleted callback) {
        ThreadingUtility.runOnSeparateThread(new Runnable() {
            @Override
            public void run() {
                Notification n = buildNotificationSync(ti);
                callback.onBuildCompleted(n);
            }
        }, "NotifBuilder-Thread", 6);
    }

    public static Notification buildNotificationSync(TrackInterface ti) {
        return buildNotification(
                PlayerController.getInst().getMediaSessionToken(),
                ti,
                PlayerController.getInst().isPlaying());
    }

    private static Notification buildNotification(
            MediaSessionCompat.Token mediaSessionToken,
            TrackInterface ti,
            boolean isPlaying) {

        NotificationCompat.Builder builder = AudioModule.getNotificationManager().buildNotification(
                mediaSessionToken,
                ti,
                isPlaying);

        if (builder == null) {
            return null;
        }

        Context context = AudioModule.getContext();

        // Appending the current time makes each action distinct, so FLAG_UPDATE_CURRENT with
        // request code 0 does not merge this PendingIntent with an earlier one.
        final Intent killNotificationIntent = new Intent(PlayerCommandReceiver.KILL_NOTIFICATION + System.currentTimeMillis());
        final ComponentName serviceName = new ComponentName(context, PlayerCommandReceiver.class);
        killNotificationIntent.setComponent(serviceName);

        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, killNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

}
