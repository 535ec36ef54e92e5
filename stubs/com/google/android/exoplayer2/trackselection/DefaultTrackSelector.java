package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.4's DefaultTrackSelector (no registry serves ExoPlayer 2.4): the type
 * ExoMediaPlayer hands to ExoPlayerFactory. It selects nothing: the platform player picks the track.
 */
public final class DefaultTrackSelector {
}
