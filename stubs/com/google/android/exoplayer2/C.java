package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.4's C (no registry serves ExoPlayer 2.4): only the constant that
 * ExoMediaPlayer reads.
 */
public final class C {

    /** A time or duration that is not known, such as the duration while no media is prepared. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
