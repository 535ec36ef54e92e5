/*
 * Shows each incoming Firebase push as a notification and later turns its deep link into an in-app
 * view intent. onMessageReceived passes the message to handleMessage, which builds the
 * notification and posts it under a fresh id. buildNotification copies every data-payload entry as
 * an extra onto the app's launch intent, so a "Deeplink" data value travels with the tap.
 * onNewIntent then reads that extra back and starts an ACTION_VIEW intent bound to this package.
 */
package com.belmenix.muzodajnia.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.util.Logg;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PushMessagingService extends FirebaseMessagingService {
    private static final String TAG = "n7." + PushMessagingService.class.getSimpleName();
    private static final String DATA_DEEP_LINK = "Deeplink";

    /**
     * Returns null when the intent is null or lacks the "Deeplink" extra that buildNotification
     * copies from the push data.
     */
    public static Uri extractDeepLinkFromNotificationPush(Intent intent) {
        if (intent == null) {
            return null;
        }
        String deepLink = intent.getStringExtra(DATA_DEEP_LINK);
        if (deepLink == null) {
            Logg.w(TAG, "Missing deep link extra");
            return null;
        }

        return parseDeepLink(deepLink);
    }

    /**
     * Setting the package keeps the view intent from resolving to activities of other apps.
     */
    public static Intent getDeepLinkIntent(Context context, Uri deepLink) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(deepLink);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Reads activity.getIntent(), which Android does not replace on its own when a new intent
     * arrives, so the caller has to call setIntent first for the latest tap to be seen.
     */
    public static void onNewIntent(Activity activity) {
        Log.v(TAG, "New intent: " + activity + " : " + activity.getIntent());
        Uri uri = extractDeepLinkFromNotificationPush(activity.getIntent());
        if (uri != null) {
            activity.startActivity(getDeepLinkIntent(activity, uri));
        }
    }

    /**
     * Unlike the notification path, a missing data map or link throws IllegalArgumentException
     * instead of returning null.
     */
    private static Uri extractDeepLinkFromDataPush(
        RemoteMessage remoteMessage) throws IllegalArgumentException {
        Map<String, String> pushData = remoteMessage.getData();
        if (pushData == null) {
            throw new IllegalArgumentException("Missing push data");
        }

        String deepLink = pushData.get(DATA_DEEP_LINK);
        if (deepLink == null) {
            throw new IllegalArgumentException("Missing deeplink");
        }

        return parseDeepLink(deepLink);
    }

    /**
     * Uri.parse does not validate, so a malformed string still yields a Uri rather than an error.
     */
    private static Uri parseDeepLink(final String deepLink) {
        return Uri.parse(deepLink);
    }

    /**
     * Seeded from milliseconds since boot and bumped for every request code and notification id,
     * so each push takes two values and its ids differ from those of earlier pushes.
     */
    private final AtomicInteger requestCodes = new AtomicInteger(
            (int) SystemClock.elapsedRealtime());

    /**
     * A failure during handling is logged and swallowed, so nothing is rethrown to the messaging
     * service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) throws IllegalStateException {
        Logg.d(TAG, "Push received: " + remoteMessage);
        try {
            handleMessage(remoteMessage);
        } catch (Exception e) {
            Logg.e(TAG, "Error handling message", e);
        }
    }

    private void handleMessage(
        RemoteMessage remoteMessage) {
        Notification notification = buildNotification(remoteMessage);
        final NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            throw new IllegalStateException("Could not aqcuire notification manager");
        }
        int notificationId = requestCodes.getAndIncrement();
        notificationManager.notify(notificationId, notification);
    }

    private Notification buildNotification(
        RemoteMessage remoteMessage) throws RuntimeException {
        // Data-only messages have no notification part and end here, in onMessageReceived's log.
        RemoteMessage.Notification info = remoteMessage.getNotification();
        if (info == null) {
            throw new IllegalArgumentException("null notification");
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            throw new IllegalStateException("could not resolve launch intent");
        }
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // A separate request code per push keeps each PendingIntent distinct; with a shared code
        // and the same launch intent, FLAG_UPDATE_CURRENT would rewrite the extras of earlier
        // notifications.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCodes.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The app's one channel, created here too, since a push may come before any other notification.
        String channelId = getString(R.string.notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound makes the channel silent.
            channel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Auto-cancel removes the notification once it is tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        String message = info.getBody();
        if (message != null) {
            builder.setContentText(message);
        }
        String title = info.getTitle();
        if (title != null) {
            builder.setContentTitle(title);
        }

        return builder.build();
    }

}
