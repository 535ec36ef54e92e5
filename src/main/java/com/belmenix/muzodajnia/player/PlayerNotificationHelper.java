/*
 * Builds the playback notification for the audio layer. The title and text come from the track,
 * and the large icon from the album artwork or a default image. Non-radio tracks with a media
 * session also get media-style previous, play/pause and next buttons. Buttons and tap targets are
 * PendingIntents produced by buildPlaybackPendingIntent from an integer code; they either
 * broadcast to MediaButtonsReceiver or open an activity. The method returns a builder, not a
 * posted notification, and it blocks while Glide loads the artwork.
 */
package com.belmenix.muzodajnia.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.belmenix.audio.NotificationInterface;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.radio.ActivityRadio;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;

public class PlayerNotificationHelper implements NotificationInterface {
    private static final String TAG = "n7.PlNotificationHelper";

    @Override
    public NotificationCompat.Builder buildNotification(MediaSessionCompat.Token mediaSessionToken, TrackInterface track, boolean isPlaying) {
        // A null return tells the caller that no notification can be built for this track.
        if(track == null || track.getPath() == null) return null;

        Context context = MuzodajniaApp.getContext();
        String channelId = MuzodajniaApp.getContext().getString(R.string.notification_channel_id);
        String channelName = MuzodajniaApp.getContext().getString(R.string.notification_channel_name);


        Intent showIntent = new Intent(context, MediaButtonsReceiver.class);
        showIntent.setAction(MediaButtonsReceiver.ACTION_SHOW);
        // This is the default tap target, broadcasting ACTION_SHOW so the receiver opens the
        // welcome screen. The session branch below may replace it with the player or radio screen.
        PendingIntent piClick = PendingIntent.getBroadcast(context, 0, showIntent, 0);
        CrashlyticsLog.log("Notification: piClick null?: " + (piClick == null ? "YES" : "NO"));
        int iconId = R.drawable.ic_status;
        CrashlyticsLog.log("Notification: small icon id: " + iconId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Ongoing only while playing, so a paused notification can be swiped away.
        builder
                .setContentIntent(piClick)
                .setOngoing(isPlaying)
                .setSmallIcon(iconId)
                .setChannelId(channelId);

        // Notification Channel must be created before Android sends a notification
        NotificationManager notificationManager = (NotificationManager) MuzodajniaApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the channel again with the same id on every
        // build does not make a duplicate.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent, so rebuilding the notification on each track
            // or state change makes no noise.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        String trackTitle = FormatUtils.getTrackTitle(track);
        String artistAlbumTitle = FormatUtils.getArtistAlbumPair(track);

        CrashlyticsLog.log("Notification: trackTitle: " + trackTitle);
        CrashlyticsLog.log("Notification: artistAlbumTitle: " + artistAlbumTitle);

        builder.setContentTitle(FormatUtils.getTrackTitle(track));
        builder.setContentText(FormatUtils.getArtistAlbumPair(track));

        Bitmap artwork = null;
        boolean artworkSet = false;

        // A null path skips the load and falls through to the default icon.
        String artworkPath = FormatUtils.getAlbumImage(track, Utils.ImageSize.MEDIUM);

        CrashlyticsLog.log("Notification: artworkPath: " + artworkPath);

        if (artworkPath != null) {
            try {
                // get() blocks until Glide has decoded a bitmap of at most 512x512. Any failure,
                // including a call from the main thread, which Glide rejects, is logged and leaves
                // artwork null.
                artwork = Glide.with(context).asBitmap().load(artworkPath).submit(512, 512).get();
            } catch (Exception e) {
                Logz.w(TAG, "Could not get artwork: " + e);
            }
        }

        if (artwork != null) {
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and drops alpha. A 512x512
            // icon then takes 524,288 bytes (512 KB) instead of 1 MB.
            Bitmap tempBitmap = artwork.copy(Bitmap.Config.RGB_565, false);
            if (tempBitmap != null) {
                builder.setLargeIcon(tempBitmap);
                artworkSet = true;
            }
        }

        // Used whenever the load or the copy failed, so the notification normally carries some
        // large icon.
        if (!artworkSet) {
            Bitmap defaultArtwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_default_album);
            if (defaultArtwork != null) {
                builder.setLargeIcon(defaultArtwork);
            }
        }

        // no playback buttons on Huawei devices running Lollipop
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") &&
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            return builder;
        }

        // Without a session token the notification keeps only text, icons and the show-intent tap.
        if (mediaSessionToken != null) {
            CrashlyticsLog.log("Notification: MediaSession token: " + mediaSessionToken);
            if (Utils.isTrackRadio(track)) {
                // Radio tracks get no media style and no buttons; only the tap target changes, to
                // the radio screen (code 5).
                builder.setContentIntent(buildPlaybackPendingIntent(5));
            } else {
                // The compact-view indexes 0, 1 and 2 refer to actions in the order they are added
                // below: previous, play/pause, next. Adding or reordering actions changes what
                // these indexes show.
                builder.setStyle(
                        new androidx.media.app.NotificationCompat.MediaStyle()
                                // hook into session
                                .setMediaSession(mediaSessionToken)
                                // items to be shown in compact view
                                .setShowActionsInCompactView(0, 1, 2));

                builder.addAction(R.drawable.ic_skip_prev_white,
                        context.getString(R.string.prev),
                        buildPlaybackPendingIntent(3));

                // The icon and label follow isPlaying, but both variants send code 1, the same
                // play/pause broadcast.
                if (isPlaying)
                    builder.addAction(R.drawable.ic_pause_white,
                            context.getString(R.string.pause),
                            buildPlaybackPendingIntent(1));
                else
                    builder.addAction(R.drawable.ic_play_white,
                            context.getString(R.string.play),
                            buildPlaybackPendingIntent(1));

                builder.addAction(R.drawable.ic_skip_next_white,
                        context.getString(R.string.next),
                        buildPlaybackPendingIntent(2));

                // Tapping a non-radio notification opens the network activity on its player
                // fragment.
                builder.setContentIntent(buildPlaybackPendingIntent(4));
            }
        }

        return builder;
    }

    /**
     * Maps a code to a PendingIntent. Codes 1, 2 and 3 give explicit play/pause, next and previous
     * broadcasts to MediaButtonsReceiver. Code 4 opens the network activity on the player
     * fragment, code 5 opens the radio activity, and any other code gives null.
     */
    private static PendingIntent buildPlaybackPendingIntent(int id) {
        Context context = MuzodajniaApp.getContext();
        ComponentName componentName = new ComponentName(context, MediaButtonsReceiver.class);

        switch (id) {
            case 1:
                Intent intent = new Intent(MediaButtonsReceiver.ACTION_PLAYPAUSE);
                intent.setComponent(componentName);
                // The request code equals the case code, and together with the differing actions
                // it keeps the three broadcast PendingIntents apart.
                return PendingIntent.getBroadcast(context, 1, intent, 0);
            case 2:
                intent = new Intent(MediaButtonsReceiver.ACTION_NEXT);
                intent.setComponent(componentName);
                return PendingIntent.getBroadcast(context, 2, intent, 0);
            case 3:
                intent = new Intent(MediaButtonsReceiver.ACTION_PREV);
                intent.setComponent(componentName);
                return PendingIntent.getBroadcast(context, 3, intent, 0);
            case 4:
                intent = new Intent(context, ActivityNetwork.class);
                intent.putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_PLAYER);
                // Request code 0 is shared with the radio intent, but the two target different
                // activities, so the system keeps them apart. Extras alone would not distinguish
                // two intents to the same activity.
                return PendingIntent.getActivity(context, 0, intent, 0);
            case 5:
                intent = new Intent(context, ActivityRadio.class);
                return PendingIntent.getActivity(context, 0, intent, 0);
        }

        return null;
    }
}
