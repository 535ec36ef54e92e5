/*
 * Deep link to one album by numeric id; accept calls handler.handle(this), which resolves to the
 * album overload and completes the visitor dispatch.
 */
package com.belmenix.muzodajnia.deeplink.link;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;

public class AlbumDeepLink extends DeepLink {
    private final long albumId;

    public AlbumDeepLink(Uri fromUri, long albumId) {
        super(fromUri);
        this.albumId = albumId;
    }

    @Override
    public void accept(DeepLinkHandler handler) {
        handler.handle(this);
    }

    public long getAlbumId() {
        return albumId;
    }
}
