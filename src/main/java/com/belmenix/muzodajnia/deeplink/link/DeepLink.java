package com.belmenix.muzodajnia.deeplink.link;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.DeepLinkHandler;

/**
 * A parsed deep link; accept passes it to the handler overload of its own type.
 */
public abstract class DeepLink {
    private final Uri uri;

    protected DeepLink(Uri fromUri) {
        this.uri = fromUri;
    }

    public abstract void accept(DeepLinkHandler handler);

    public Uri getUri() {
        return uri;
    }
}
