package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ExoPlayer 2.4's ExtractorMediaSource (no registry serves ExoPlayer 2.4): the
 * constructor ExoMediaPlayer calls. The source gives its Uri to the platform player, with the
 * user agent of a DefaultDataSourceFactory as the User-Agent header (used for HTTP). The platform
 * player loads and extracts the media, so no load events are raised.
 */
public final class ExtractorMediaSource implements MediaSource {

    /** The type of the listener parameter; it is never called. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void setDataSourceOf(MediaPlayer player, Context context) throws IOException {
        Map<String, String> headers = new HashMap<>();
        if (dataSourceFactory instanceof DefaultDataSourceFactory) {
            headers.put("User-Agent", ((DefaultDataSourceFactory) dataSourceFactory).getUserAgent());
        }
        player.setDataSource(context, uri, headers);
    }
}
