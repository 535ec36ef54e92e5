/*
 * Drives DeepLinkParser with link strings and records which handle overload each one reached, with
 * its ids. The parse helper builds a fresh parser per link, but every parser shares one recording
 * handler. The handled list therefore collects entries across all calls in one test method, in
 * call order.
 */
package com.belmenix.muzodajnia.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.deeplink.link.AlbumDeepLink;
import com.belmenix.muzodajnia.deeplink.link.ArtistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.PlaylistDeepLink;
import com.belmenix.muzodajnia.deeplink.link.TrackDeepLink;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Each link form reaches its own handler method with its ids; malformed links fail, foreign ones are ignored. */
public class DeepLinkParserTest extends AppTest {

    /**
     * Entries are added in call order and compared as an ordered list, so the order of the parse
     * calls matters.
     */
    private final List<String> handled = new ArrayList<>();

    private final DeepLinkHandler handler = new DeepLinkHandler() {
        @Override
        public void handle(AlbumDeepLink deepLink) {
            handled.add("album " + deepLink.getAlbumId());
        }

        @Override
        public void handle(ArtistDeepLink deepLink) {
            handled.add("artist " + deepLink.getArtistId());
        }

        @Override
        public void handle(PlaylistDeepLink deepLink) {
            handled.add("playlist " + deepLink.getPlaylistId());
        }

        @Override
        public void handle(TrackDeepLink deepLink) {
            handled.add("track " + deepLink.getAlbumId() + "/" + deepLink.getTrackId());
        }
    };

    /**
     * Only the handled list carries over from one link to the next; the parser itself is new each
     * time.
     */
    private void parse(String link) throws DeepLinkParseException {
        DeepLinkParser parser = new DeepLinkParser();
        parser.setHandler(handler);
        parser.parse(Uri.parse(link));
    }

    @Test
    public void eachFormReachesItsHandler() throws Exception {
        parse("muzodajnia://album/12");
        parse("muzodajnia://artist/3");
        parse("muzodajnia://playlist/21");
        parse("muzodajnia://track/11/102");
        // The https form is expected to reach the same track handler. The ftp link after it is
        // expected to add nothing, which is why six links yield five entries.
        parse("https://share.example/track/12/104");
        parse("ftp://share.example/album/12");
        assertEquals(List.of("album 12", "artist 3", "playlist 21", "track 11/102", "track 12/104"), handled);
    }

    @Test
    public void malformedLinksFail() {
        // A one-id track link, a non-numeric album id and an https link with no path must each
        // throw. The empty list afterwards shows that none of them reached a handler first.
        assertThrows(DeepLinkParseException.class, () -> parse("muzodajnia://track/11"));
        assertThrows(DeepLinkParseException.class, () -> parse("muzodajnia://album/abc"));
        assertThrows(DeepLinkParseException.class, () -> parse("https://share.example/"));
        assertEquals(List.of(), handled);
    }
}
