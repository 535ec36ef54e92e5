package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.4's TransferListener (no registry serves ExoPlayer 2.4): only the type of
 * DefaultDataSourceFactory's listener parameter. The platform player reports no transfers.
 */
public interface TransferListener<S> {
}
