package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.4's DefaultExtractorsFactory (no registry serves ExoPlayer 2.4): only the
 * type ExoMediaPlayer builds. The platform player picks the extractor itself.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
