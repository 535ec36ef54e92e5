package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.4's DataSource (no registry serves ExoPlayer 2.4): only the types
 * ExoMediaPlayer names. The platform player, which SimpleExoPlayer hands the media to, reads it.
 */
public interface DataSource {

    interface Factory {
    }
}
