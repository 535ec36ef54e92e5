/*
 * Checks the recommendations screen and how it connects to favourites, using the lists stub data.
 * The main screen shows artists, tracks and albums, and each header's "show more" opens a
 * full-list fragment; the back button returns before the next header is used. Adding an artist to
 * favourites through its row menu removes it from the recommendations and makes it appear on a
 * fresh favourites screen. A second test closes the screen before a share answer arrives and
 * requires no toast.
 */
package com.belmenix.muzodajnia.recommendations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.ListsAppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.favorites.ActivityFavorites;
import com.belmenix.muzodajnia.favorites.FragmentFavoriteArtists;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RecommendationsTest extends ListsAppTest {

    /**
     * The fragment's view must already exist, or getView() returns null and this throws.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(android.R.id.list);
    }

    /**
     * The show_more view is looked up inside the given header, because each header has its own
     * button with the same id.
     */
    private static void showMore(Activity activity, int header) {
        activity.findViewById(header).findViewById(R.id.show_more).performClick();
    }

    /** The three kinds, their "show more" lists; a liked artist leaves the recommendations for the favourites. */
    @Test
    public void recommendationsListTheirThreeKinds() {
        login("lists-rec@example.com");
        ActivityRecommendations rec = Robolectric.buildActivity(ActivityRecommendations.class).setup().get();
        ViewGroup artists = rec.findViewById(R.id.artists_layout);
        ViewGroup tracks = rec.findViewById(R.id.tracks_layout);
        // The stub account gives 3 recommended artists and 10 tracks, and the album3 slot holds
        // one view.
        waitFor(() -> artists.getChildCount() == 3 && tracks.getChildCount() == 10);
        assertEquals(1, ((ViewGroup) rec.findViewById(R.id.album3)).getChildCount());

        showMore(rec, R.id.albums_header);
        RecyclerView albums = list(shown(rec, FragmentRecommendedAlbums.class));
        waitFor(() -> albums.getAdapter().getItemCount() == 4);
        // Going back returns to the main screen, where the next header can be found.
        rec.onBackPressed();
        showMore(rec, R.id.tracks_header);
        RecyclerView allTracks = list(shown(rec, FragmentRecommendedTracks.class));
        waitFor(() -> allTracks.getAdapter().getItemCount() == 11);   // the header and 10 tracks
        rec.onBackPressed();
        showMore(rec, R.id.artists_header);
        RecyclerView allArtists = list(shown(rec, FragmentRecommendedArtists.class));
        // Liking the first artist, "Kwartet Północny", must take the list from 3 rows to 2.
        waitFor(() -> allArtists.getChildCount() == 3);
        assertEquals("Kwartet Północny", ((TextView) allArtists.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        pick(allArtists.getChildAt(0).findViewById(R.id.menu), R.string.add_to_favorites);
        waitForToast("Dodano do ulubionych");
        waitFor(() -> allArtists.getChildCount() == 2);

        // A newly built favourites screen must load the liked artist, with exactly one row in its
        // full artist list.
        ActivityFavorites fav = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        waitFor(() -> screenText(fav).contains("Kwartet Północny"));
        showMore(fav, R.id.artists_header);
        RecyclerView favArtists = list(shown(fav, FragmentFavoriteArtists.class));
        waitFor(() -> favArtists.getChildCount() == 1);
        favArtists.getChildAt(0).performClick();
        FragmentArtistNetwork artist = shown(fav, FragmentArtistNetwork.class);
        // Tapping the favourite opens the artist screen with ARTIST_ID 1.
        assertEquals(1L, artist.getArguments().getLong(FragmentArtistNetwork.ARTIST_ID));
    }

    /** An artist's share link that comes after the screen is closed shows no error. */
    @Test
    public void artistShareAnsweredAfterClosingShowsNoError() {
        login("lists-rec-share@example.com");
        ActivityController<ActivityRecommendations> controller = Robolectric.buildActivity(ActivityRecommendations.class).setup();
        ViewGroup artists = controller.get().findViewById(R.id.artists_layout);
        waitFor(() -> artists.getChildCount() == 3);
        pick(artists.getChildAt(0).findViewById(R.id.menu), R.string.share);
        closeBeforeTheAnswer(controller);
        // The share answer that arrives after closing must produce no toast at all, not even an
        // error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
