/*
 * Checks the favourites and clipboard entries in track and album menus, and the two screens that
 * list what those collections hold. Logging in, picking popup entries, waiting for toasts and
 * reading screen text go through helpers inherited from ListsAppTest. The first test builds its
 * state step by step, so each later check depends on the adds made earlier in the same method. The
 * second test makes the server's answers arrive after the screen has closed and checks for error
 * toasts.
 */
package com.belmenix.muzodajnia.favorites;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.ListsAppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.clipboard.ActivityClipboard;
import com.belmenix.muzodajnia.clipboard.FragmentClipboardAlbums;
import com.belmenix.muzodajnia.clipboard.FragmentClipboardTracks;
import com.belmenix.muzodajnia.recommendations.ActivityRecommendations;
import com.belmenix.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

public class FavoritesAndClipboardTest extends ListsAppTest {

    /**
     * The list inside a fragment's view, found by the platform list id.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(android.R.id.list);
    }

    /**
     * The show-more control inside one section header of a screen.
     */
    private static View showMore(Activity activity, int header) {
        return activity.findViewById(header).findViewById(R.id.show_more);
    }

    /** Track and album menus add to and remove from favourites and the clipboard; both screens and their lists follow. */
    @Test
    public void menusFillFavoritesAndClipboardAndTheirLists() {
        StubServer.Account account = login("lists-fav@example.com");
        ActivityRecommendations rec = Robolectric.buildActivity(ActivityRecommendations.class).setup().get();
        ViewGroup tracks = rec.findViewById(R.id.tracks_layout);
        ViewGroup album1 = rec.findViewById(R.id.album1);
        // Both recommendation sections fill in asynchronously; only their first children are used
        // below.
        waitFor(() -> tracks.getChildCount() > 0 && album1.getChildCount() > 0);
        View trackMenu = tracks.getChildAt(0).findViewById(R.id.menu);   // Pierwszy śnieg
        View albumMenu = album1.getChildAt(0).findViewById(R.id.menu);   // Zimowe światła

        pick(trackMenu, R.string.add_to_favorites);
        waitForToast("Dodano do ulubionych");
        pick(trackMenu, R.string.add_to_clipboard);
        waitForToast("Dodano do koszyka");
        // Now the track's menu offers removal instead.
        PopupMenu again = open(trackMenu);
        // After the adds, the track's menu no longer offers adding to favourites but does offer
        // removal from the clipboard.
        assertNull(again.getMenu().findItem(R.string.add_to_favorites));
        assertNotNull(again.getMenu().findItem(R.string.remove_from_clipboard));
        pick(albumMenu, R.string.add_to_favorites);
        waitForToast("Dodano do ulubionych");
        // Added elsewhere while the menu was open: the server's answer says so.
        PopupMenu stale = open(albumMenu);
        // Puts album 11 in the account's clipboard on the server while the open menu still offers
        // adding. The toast checked next comes from the server's reply.
        account.clipboard.computeIfAbsent("ALBUM", k -> new HashSet<>()).add(11L);
        choose(stale, R.string.add_to_clipboard);
        waitForToast("Już jest w koszyku");

        ActivityFavorites fav = Robolectric.buildActivity(ActivityFavorites.class).setup().get();
        waitFor(() -> screenText(fav).contains("Pierwszy śnieg") && screenText(fav).contains("Zimowe światła"));
        showMore(fav, R.id.albums_header).performClick();
        RecyclerView favAlbums = list(shown(fav, FragmentFavoriteAlbums.class));
        waitFor(() -> favAlbums.getChildCount() == 1);
        // Kept so a reload can be seen: the list must get a new adapter, not just an emptied one.
        RecyclerView.Adapter<?> before = favAlbums.getAdapter();
        pick(favAlbums.getChildAt(0).findViewById(R.id.menu), R.string.remove_from_favorites);
        waitForToast("Usunięto z ulubionych");
        // The list reloads on the change.
        waitFor(() -> favAlbums.getAdapter() != before && favAlbums.getAdapter().getItemCount() == 0);
        // Going back returns to the main favourites screen, where the removed album must no longer
        // show.
        fav.onBackPressed();
        waitFor(() -> !screenText(fav).contains("Zimowe światła"));
        showMore(fav, R.id.tracks_header).performClick();
        RecyclerView favTracks = list(shown(fav, FragmentFavoriteTracks.class));
        waitFor(() -> favTracks.getAdapter().getItemCount() == 2);   // the header and the track

        ActivityClipboard clip = Robolectric.buildActivity(ActivityClipboard.class).setup().get();
        waitFor(() -> screenText(clip).contains("Pierwszy śnieg") && screenText(clip).contains("Zimowe światła"));
        showMore(clip, R.id.albums_header).performClick();
        RecyclerView clipAlbums = list(shown(clip, FragmentClipboardAlbums.class));
        waitFor(() -> clipAlbums.getChildCount() == 1);
        RecyclerView.Adapter<?> shown = clipAlbums.getAdapter();
        pick(clipAlbums.getChildAt(0).findViewById(R.id.menu), R.string.remove_from_clipboard);
        waitForToast("Usunięto z koszyka");
        // As with favourites, the clipboard list must reload with a new, empty adapter.
        waitFor(() -> clipAlbums.getAdapter() != shown && clipAlbums.getAdapter().getItemCount() == 0);
        clip.onBackPressed();
        showMore(clip, R.id.tracks_header).performClick();
        RecyclerView clipTracks = list(shown(clip, FragmentClipboardTracks.class));
        // Two adapter items, as in the favourites tracks list.
        waitFor(() -> clipTracks.getAdapter().getItemCount() == 2);
    }

    /** A favourite artist's share link and removal that come after the screen is closed show no error. */
    @Test
    public void artistShareAndRemovalAnsweredAfterClosingShowNoError() {
        // Gives the new account one favourite artist, id 1, directly on the server.
        login("lists-fav-artist@example.com").favorites.computeIfAbsent("ARTIST", k -> new HashSet<>()).add(1L);
        // Runs once for share and once for removal, each on a newly built screen.
        for (int entry : new int[]{R.string.share, R.string.remove_from_favorites}) {
            ActivityController<ActivityFavorites> controller = Robolectric.buildActivity(ActivityFavorites.class).setup();
            ViewGroup artists = controller.get().findViewById(R.id.artists_layout);
            waitFor(() -> artists.getChildCount() == 1);
            pick(artists.getChildAt(0).findViewById(R.id.menu), entry);
            closeBeforeTheAnswer(controller);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The removal still went through, yet neither the network error nor the delete error was
        // shown.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.removed_from_favorites)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.error_network)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.error_deleting_from_favorites)));
    }
}
