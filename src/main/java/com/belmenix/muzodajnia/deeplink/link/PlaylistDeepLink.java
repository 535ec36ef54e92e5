/*
 * Deep link to one playlist by numeric id; accept calls handler.handle(this), which resolves to
 * the playlist overload and so completes the visitor dispatch.
 */
package com.belmenix.muzodajnia.deeplink.link;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;

public class PlaylistDeepLink extends DeepLink {
    private final long playlistId;

    public PlaylistDeepLink(Uri fromUri, long playlistId) {
        super(fromUri);
        this.playlistId = playlistId;
    }

    @Override
    public void accept(DeepLinkHandler handler) {
        handler.handle(this);
    }

    public long getPlaylistId() {
        return playlistId;
    }
}
