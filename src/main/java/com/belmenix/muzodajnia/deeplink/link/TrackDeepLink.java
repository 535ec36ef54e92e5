/*
 * Deep link to one track, identified by both its album id and its track id; the constructor takes
 * albumId first, matching the /track/albumId/trackId order, and accept calls the track overload of
 * handle.
 */
package com.belmenix.muzodajnia.deeplink.link;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;

public class TrackDeepLink extends DeepLink {
    private final long trackId;
    private final long albumId;

    public TrackDeepLink(Uri fromUri, long albumId, long trackId) {
        super(fromUri);
        this.trackId = trackId;
        this.albumId = albumId;
    }

    @Override
    public void accept(DeepLinkHandler handler) {
        handler.handle(this);
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getTrackId() {
        return trackId;
    }
}
