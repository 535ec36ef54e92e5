/*
 * Builds a notification builder from the media session token, the track and whether playback is
 * running.
 */
package com.belmenix.audio;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

public interface NotificationInterface {
    NotificationCompat.Builder buildNotification(MediaSessionCompat.Token mediaSessionToken, TrackInterface track, boolean isPlaying);
}
