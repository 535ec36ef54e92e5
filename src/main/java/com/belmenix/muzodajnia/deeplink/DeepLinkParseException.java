/*
 * Checked exception for a deep link that could not be parsed; it keeps the offending Uri so
 * callers can report which link failed alongside the message and cause.
 */
package com.belmenix.muzodajnia.deeplink;

import android.net.Uri;

public class DeepLinkParseException extends Exception {
    private Uri uri;

    DeepLinkParseException(Uri uri) {
        this.uri = uri;
    }

    DeepLinkParseException(Uri uri, String message) {
        super(message);
        this.uri = uri;
    }

    public DeepLinkParseException(Uri uri, String message, Throwable cause) {
        super(message, cause);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
