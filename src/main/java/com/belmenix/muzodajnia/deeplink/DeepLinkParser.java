/*
 * Turns an incoming Uri into a typed deep link and dispatches it to the registered handler. parse
 * reads the scheme: the muzodajnia scheme carries the link type in the host and ids in the path,
 * while http and https carry the type in the first path segment. Each id is read as a long by
 * parseId, and missing segments or non-numeric ids become DeepLinkParseException. Unknown schemes
 * or link types produce no link and no callback, and setHandler must be called before parse for
 * any link to be delivered.
 */
package com.belmenix.muzodajnia.deeplink;

import android.net.Uri;

import com.belmenix.muzodajnia.deeplink.link.AlbumDeepLink;
import com.belmenix.muzodajnia.deeplink.link.ArtistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.DeepLink;
import com.belmenix.muzodajnia.deeplink.link.PlaylistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.TrackDeepLink;

import java.util.List;

public class DeepLinkParser {
    /**
     * Receiver of parsed links; while null, parse still validates the Uri and throws on bad input
     * but drops a valid result.
     */
    private DeepLinkHandler handler;

    public void setHandler(DeepLinkHandler handler) {
        this.handler = handler;
    }

    public void parse(Uri uri) throws DeepLinkParseException {
        DeepLink deepLink;

        String scheme = uri.getScheme();
        // A Uri with no scheme, such as a bare relative path, is rejected with an exception rather
        // than ignored.
        if (scheme == null) {
            throw new DeepLinkParseException(uri, "No scheme");
        }

        switch (scheme) {
            case "muzodajnia":
                deepLink = parseMuzodajniaSchemeUri(uri);
                break;
            case "http":
            case "https":
                deepLink = parseHttpSchemeUri(uri);
                break;
            // Any other scheme, for example ftp, is ignored quietly: no exception is thrown and no
            // handler method runs.
            default:
                deepLink = null;
        }

        if (deepLink != null && handler != null) {
            // accept dispatches to the handle overload matching the link's runtime type, for
            // example handle(AlbumDeepLink) for an album link.
            deepLink.accept(handler);
        }
    }

    /**
     * Parses muzodajnia://[album|artist|playlist]/[id] or muzodajnia://track/[albumId]/[trackId]
     */
    private static DeepLink parseMuzodajniaSchemeUri(Uri uri) throws DeepLinkParseException {
        String host = uri.getHost();
        if (host == null) {
            throw new DeepLinkParseException(uri, "No host");
        }

        List<String> segments = uri.getPathSegments();
        DeepLink deepLink = null;
        try {
            // An unrecognised host matches no case and leaves deepLink null, which parse treats as
            // nothing to dispatch.
            switch (host) {
                case "album":
                    deepLink = makeAlbumDeepLink(uri, segments.get(0));
                    break;
                case "artist":
                    deepLink = makeArtistDeepLink(uri, segments.get(0));
                    break;
                case "playlist":
                    deepLink = makePlaylistDeepLink(uri, segments.get(0));
                    break;
                case "track":
                    deepLink = makeTrackDeepLink(uri, segments.get(0), segments.get(1));
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            throw new DeepLinkParseException(uri, "Invalid URI", e);
        }

        return deepLink;
    }

    /**
     * Parses /album/[id], /artist/[id], /playlist/[id] or /track/[albumId]/[trackId]
     */
    private static DeepLink parseHttpSchemeUri(Uri uri) throws DeepLinkParseException {
        // The host is ignored; a path of /album/12 gives segments [album, 12], so the type comes
        // from index 0 and albumId 12 from index 1.
        List<String> segments = uri.getPathSegments();
        DeepLink deepLink = null;
        try {
            switch (segments.get(0)) {
                case "album":
                    deepLink = makeAlbumDeepLink(uri, segments.get(1));
                    break;
                case "artist":
                    deepLink = makeArtistDeepLink(uri, segments.get(1));
                    break;
                case "playlist":
                    deepLink = makePlaylistDeepLink(uri, segments.get(1));
                    break;
                case "track":
                    deepLink = makeTrackDeepLink(uri, segments.get(1), segments.get(2));
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            throw new DeepLinkParseException(uri, "Invalid URI", e);
        }

        return deepLink;
    }

    private static AlbumDeepLink makeAlbumDeepLink(Uri fromUri, String albumIdString) throws DeepLinkParseException {
        long albumId = parseId(fromUri, albumIdString);
        return new AlbumDeepLink(fromUri, albumId);
    }

    private static ArtistDeepLink makeArtistDeepLink(Uri fromUri, String artistIdString) throws DeepLinkParseException {
        long artistId = parseId(fromUri, artistIdString);
        return new ArtistDeepLink(fromUri, artistId);
    }

    /**
     * The album id is parsed before the track id, so when both are invalid the error message names
     * the album id.
     */
    private static TrackDeepLink makeTrackDeepLink(Uri fromUri, String albumIdString, String trackIdString) throws DeepLinkParseException {
        long albumId = parseId(fromUri, albumIdString);
        long trackId = parseId(fromUri, trackIdString);
        return new TrackDeepLink(fromUri, albumId, trackId);
    }

    private static PlaylistDeepLink makePlaylistDeepLink(Uri fromUri, String playlistIdString) throws DeepLinkParseException {
        long playlistId = parseId(fromUri, playlistIdString);
        return new PlaylistDeepLink(fromUri, playlistId);
    }

    /**
     * Long.parseLong accepts an optional sign, so "-4" yields -4; empty, non-numeric or
     * out-of-range text is wrapped with the offending string in the message.
     */
    private static long parseId(Uri uri, String idString) throws DeepLinkParseException {
        try {
            return Long.parseLong(idString);
        } catch (NumberFormatException e) {
            throw new DeepLinkParseException(uri, "Invalid ID: " + idString, e);
        }
    }
}
