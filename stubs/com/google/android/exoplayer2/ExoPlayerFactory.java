package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Stand-in for ExoPlayer 2.4's ExoPlayerFactory (no registry serves ExoPlayer 2.4): the one factory
 * method ExoMediaPlayer calls. The track selector is not used: the platform player picks the track.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() { }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
