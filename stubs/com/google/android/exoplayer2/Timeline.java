package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's Timeline (no registry serves ExoPlayer 2.4): only a parameter type of
 * ExoPlayer.EventListener. SimpleExoPlayer reports no timeline.
 */
public abstract class Timeline {
}
