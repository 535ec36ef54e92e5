/*
 * Tests the artist screens in ActivityNetwork against the stub server's artist 1. One test walks
 * from tracks to albums to one album's tracks, then back to the info tab and the biography.
 * Another checks the share chooser, and a share whose answer comes after the screen has closed.
 * The last checks when the info tab has content. The helpers read titles from the adapter's list
 * rather than from the views. They find pager pages by class among the child fragments.
 */
package com.belmenix.muzodajnia.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.muzodajnia.ListsAppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.ActivityNetwork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ArtistScreensTest extends ListsAppTest {

    /**
     * Tracks and albums count by title, and a TrackHeader only when getAlbumNumber is null. Any
     * other entry is skipped, so the sizes compared below count titles only.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object o : ((EndlessRecyclerAdapter<?, ?>) list.getAdapter()).getList()) {
            if (o instanceof Track) titles.add(((Track) o).title);
            else if (o instanceof Album) titles.add(((Album) o).title);
            else if (o instanceof FragmentAlbumNetwork.TrackHeader && ((FragmentAlbumNetwork.TrackHeader) o).getAlbumNumber() == null)
                titles.add(((FragmentAlbumNetwork.TrackHeader) o).getTrack().title);
        }
        return titles;
    }

    /**
     * A child whose view is not created yet counts as absent, which lets waitFor poll on it.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return f;
        return null;
    }

    private static RecyclerView list(Fragment f) {
        // Each list screen used here shows its rows in the view with id android.R.id.list.
        return f.getView().findViewById(android.R.id.list);
    }

    /** Artist page as the notification and deep links open it: tracks, albums (then an album's tracks), info, biography. */
    @Test
    public void artistScreensListTracksAlbumsInfoAndBiography() {
        ActivityNetwork activity = Robolectric.buildActivity(ActivityNetwork.class, artistIntent()).setup().get();
        FragmentArtistNetwork artist = shown(activity, FragmentArtistNetwork.class);
        ViewPager pager = artist.getView().findViewById(R.id.pager);
        // Two pages, tracks and info, so artist 1 has an info tab.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        waitFor(() -> child(artist, FragmentArtistTracksNetwork.class) != null);
        Fragment tracks = child(artist, FragmentArtistTracksNetwork.class);
        assertEquals(List.of("Pierwszy śnieg", "Szron", "Odwilż", "Latarnia", "Mgła nad kanałem"), titles(list(tracks)));

        // "Tracks" in the stats header finds the artist screen by its tag and folds its toolbar.
        View appBar = artist.getView().findViewById(R.id.appbar);
        RecyclerView tracksList = list(tracks);
        waitFor(() -> tracksList.getChildCount() > 0);
        tracksList.getChildAt(0).findViewById(R.id.tracks_section).performClick();
        // A negative top means the app bar has scrolled up, that is, the toolbar has folded.
        waitFor(() -> appBar.getTop() < 0);

        TextView albumCount = tracksList.getChildAt(0).findViewById(R.id.albums_count);
        // Waits until the header shows the album count before clicking its albums section.
        waitFor(() -> albumCount.getText().toString().equals("2"));
        tracksList.getChildAt(0).findViewById(R.id.album_section).performClick();
        FragmentArtistAlbumsNetwork albums = shown(activity, FragmentArtistAlbumsNetwork.class);
        waitFor(() -> titles(list(albums)).size() == 2);
        assertEquals(List.of("Zimowe światła", "Port nocą"), titles(list(albums)));
        waitFor(() -> list(albums).getChildCount() == 2);
        // The second row is the second album. Its two tracks are the last two in the artist's
        // track list.
        list(albums).getChildAt(1).performClick();
        FragmentAlbumNetwork album = shown(activity, FragmentAlbumNetwork.class);
        waitFor(() -> titles(list(album)).size() == 2);
        assertEquals(List.of("Latarnia", "Mgła nad kanałem"), titles(list(album)));

        // The first Back returns to the albums screen and the second to the artist screen.
        activity.onBackPressed();
        activity.onBackPressed();
        // The artist screen is resumed again, so its fragment and pager are looked up anew.
        FragmentArtistNetwork again = shown(activity, FragmentArtistNetwork.class);
        ViewPager pager2 = again.getView().findViewById(R.id.pager);
        waitFor(() -> pager2.getAdapter() != null);
        pager2.setCurrentItem(1);
        waitFor(() -> child(again, FragmentArtistInfoNetwork.class) != null);
        RecyclerView info = list(child(again, FragmentArtistInfoNetwork.class));
        // One info row, the artist's short description; tapping it opens the biography.
        waitFor(() -> info.getChildCount() == 1);
        assertEquals("Jazzowy kwartet z Gdańska.", ((TextView) info.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        info.getChildAt(0).performClick();
        FragmentBiography bio = shown(activity, FragmentBiography.class);
        assertEquals("Kwartet Północny gra od 2012 roku. Nagrał dwie płyty.",
                ((TextView) bio.getView().findViewById(android.R.id.text1)).getText().toString().trim());
    }

    /** Share opens a chooser with the artist's link; closing the screen before the link comes shows no error. */
    @Test
    public void shareOpensAChooserAndClosingBeforeTheLinkShowsNoError() {
        ActivityController<ActivityNetwork> controller = Robolectric.buildActivity(ActivityNetwork.class, artistIntent()).setup();
        ActivityNetwork activity = controller.get();
        shown(activity, FragmentArtistNetwork.class);
        shadowOf(activity).clickMenuItem(R.id.share);
        // Sharing waits for the server's link, so the chooser starts only after the answer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // EXTRA_INTENT holds the wrapped send intent, and its EXTRA_TEXT is the artist's link on
        // the stub server.
        assertEquals(server.baseUrl() + "/artist/1", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // This second share is still waiting for its answer when the screen is destroyed, and that
        // answer must not raise a toast.
        shadowOf(activity).clickMenuItem(R.id.share);
        closeBeforeTheAnswer(controller);
        // This test shows no earlier toast, so null means no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static Intent artistIntent() {
        // Opens ActivityNetwork straight on the artist screen, with the id passed as a long.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)
                .putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ARTIST)
                .putExtra(FragmentArtistNetwork.ARTIST_ID, 1L);
    }

    /** The info tab is there only for an artist with a biography text, a gallery or movies. */
    @Test
    public void infoTabNeedsSomethingToShow() {
        ArtistRoot artist = new ArtistRoot();
        // An empty ArtistRoot has nothing to show, while a single gallery image is enough.
        assertFalse(FragmentArtistInfoNetwork.anythingToDisplay(artist));
        artist.gallery.add(new Image());
        assertTrue(FragmentArtistInfoNetwork.anythingToDisplay(artist));
    }
}
