package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.4's TrackSelectionArray (no registry serves ExoPlayer 2.4): only a
 * parameter type of ExoPlayer.EventListener. SimpleExoPlayer reports no track changes.
 */
public final class TrackSelectionArray {
}
