package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2.4's DefaultDataSourceFactory (no registry serves ExoPlayer 2.4): the
 * constructor ExoMediaPlayer calls. It keeps the user agent, which ExtractorMediaSource sends with
 * the platform player's HTTP requests, as the real factory's HTTP data sources do.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
