/*
 * Shows one download notification titled with the filename, carrying a progress bar or an error
 * text, until it is cancelled. Every update rebuilds the whole notification through
 * createNotificationBuilder and reposts it under one fixed id. Each call therefore replaces the
 * last one, and all instances share that single slot.
 */
package com.belmenix.muzodajnia.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.ui.ActivityDownload;

public class ProgressNotificationHandler {
    private final static String TAG = "n7.ProgressNotification";
    private static final int NOTIFICATION_ID = 1234;
    private final NotificationManager mNotifyManager;
    private String mFilename;
    private float mProgress;

    public ProgressNotificationHandler(String filename) {
        mNotifyManager = (NotificationManager) MuzodajniaApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mFilename = filename;
        // The first post is the plain in-progress state; setProgress(0) then reposts it with an
        // empty bar.
        mNotifyManager.notify(NOTIFICATION_ID, createNotificationBuilder(null).build());
        setProgress(0);
    }

    /**
     * A null message means an ongoing, non-dismissible in-progress notification; any other message
     * makes it dismissible with that text. On API 26 and later the channel is registered on every
     * call with its sound cleared.
     */
    private NotificationCompat.Builder createNotificationBuilder(String message) {
        Logz.d(TAG, "title: " + mFilename);
        String channelId = MuzodajniaApp.getContext().getString(R.string.notification_channel_id);
        String channelName = MuzodajniaApp.getContext().getString(R.string.notification_channel_name);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MuzodajniaApp.getContext(), channelId)
                .setChannelId(channelId)
                .setContentTitle(mFilename)
                .setSmallIcon(R.drawable.ic_status);

        NotificationManager notificationManager = (NotificationManager) MuzodajniaApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (message != null) {
            builder.setOngoing(false);
            builder.setContentText(message);
        } else {
            builder.setOngoing(true);
            builder.setContentText(MuzodajniaApp.getContext().getResources().getString(R.string.download_in_progress));
        }

        Intent resultIntent = new Intent(MuzodajniaApp.getContext(), ActivityDownload.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Tapping opens the downloads screen; request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent across all rebuilds.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                MuzodajniaApp.getContext(),
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Logz.d(TAG, "resultPendingIntent null?: " + (resultPendingIntent == null ? "YES":"NO"));
        builder.setContentIntent(resultPendingIntent);

        return builder;
    }

    public void finish() {
        mNotifyManager.cancel(NOTIFICATION_ID);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        Logz.d(TAG, "setProgress " + progress);
        // Clamped to 0..1 before use and before being stored, so 1.3 becomes 1 and -0.2 becomes 0.
        progress = Math.max(0, Math.min(1, progress));

        NotificationCompat.Builder builder = createNotificationBuilder(null);

        // Scaled to a bar of 100 and truncated, so 0.427 shows as 42.
        builder.setProgress(100, (int) (100.0f * progress), progress < 0);

        mNotifyManager.notify(NOTIFICATION_ID, builder.build());
        mProgress = progress;
    }

    /**
     * Replaces the bar with the message from the resource id and lets the user dismiss it;
     * mProgress keeps its last value.
     */
    public void setErrorState(int resourceId)
    {
        Logz.d(TAG, "setErrorState");
        NotificationCompat.Builder builder = createNotificationBuilder(MuzodajniaApp.getContext().getResources().getString(resourceId));
        mNotifyManager.notify(NOTIFICATION_ID, builder.build());
    }
}
