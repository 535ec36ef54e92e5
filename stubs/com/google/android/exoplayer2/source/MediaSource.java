package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.4's MediaSource (no registry serves ExoPlayer 2.4). The real interface
 * gives the player's renderers media periods; here a source hands its media to the platform player
 * that SimpleExoPlayer drives, through the one method below, which is the stand-in's own.
 */
public interface MediaSource {

    void setDataSourceOf(MediaPlayer player, Context context) throws IOException;
}
