package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.4's ExtractorsFactory (no registry serves ExoPlayer 2.4): only the type.
 * The platform player, which SimpleExoPlayer hands the media to, picks the extractor itself.
 */
public interface ExtractorsFactory {
}
