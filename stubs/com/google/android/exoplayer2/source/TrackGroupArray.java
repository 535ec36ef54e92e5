package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.4's TrackGroupArray (no registry serves ExoPlayer 2.4): only a parameter
 * type of ExoPlayer.EventListener. SimpleExoPlayer reports no track changes.
 */
public final class TrackGroupArray {
}
