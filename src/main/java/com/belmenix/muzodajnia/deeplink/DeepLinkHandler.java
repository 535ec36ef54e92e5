/*
 * Visitor for parsed deep links: each link's accept method calls the handle overload matching its
 * own type, so implementers branch by overload instead of instanceof checks.
 */
package com.belmenix.muzodajnia.deeplink;

import com.belmenix.muzodajnia.deeplink.link.AlbumDeepLink;
import com.belmenix.muzodajnia.deeplink.link.ArtistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.PlaylistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.TrackDeepLink;

public interface DeepLinkHandler {
    void handle(AlbumDeepLink deepLink);

    void handle(ArtistDeepLink deepLink);

    void handle(PlaylistDeepLink deepLink);

    void handle(TrackDeepLink deepLink);
}
