/*
 * Deep link to one artist by numeric id; accept calls handler.handle(this), which resolves to the
 * artist overload and completes the visitor dispatch.
 */
package com.belmenix.muzodajnia.deeplink.link;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;

public class ArtistDeepLink extends DeepLink {
    private final long artistId;

    public ArtistDeepLink(Uri fromUri, long artistId) {
        super(fromUri);
        this.artistId = artistId;
    }

    @Override
    public void accept(DeepLinkHandler handler) {
        handler.handle(this);
    }

    public long getArtistId() {
        return artistId;
    }
}
