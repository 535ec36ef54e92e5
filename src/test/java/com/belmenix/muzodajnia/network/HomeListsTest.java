/*
 * Runs ListsAppTest cases on the home screen's tabs and the screens they open. page finds a tab's
 * fragment among the children of the fragment tagged MAIN_FRAGMENT_TAG, waiting until one of the
 * wanted type has a view. The first test opens an editorial playlist and an article from their
 * tabs. The second opens an album and a playlist, asks each to share, and closes the screen before
 * the share link arrives. shareThenClose then requires that no toast was shown.
 */
package com.belmenix.muzodajnia.network;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.muzodajnia.ListsAppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.articles.FragmentArticle;
import com.belmenix.muzodajnia.playlists.FragmentSinglePlaylist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeListsTest extends ListsAppTest {

    private static Fragment page(ActivityNetwork home, Class<?> type) {
        // The pager's pages are child fragments of the main fragment, not of the activity.
        Fragment root = home.getSupportFragmentManager().findFragmentByTag(AbsActivityDrawer.MAIN_FRAGMENT_TAG);
        // Polls because the wanted page may not exist, or may have no view yet, right after a tab
        // switch.
        waitFor(() -> root.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Takes the first fragment of the type. The wait above has already required one to be
        // there.
        return root.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** From the home's tabs: an editorial playlist opens with its tracks, an article with its text. */
    @Test
    public void editorialPlaylistAndArticleOpenFromTheHome() {
        ActivityNetwork home = Robolectric.buildActivity(ActivityNetwork.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(PagerItem.PLAYLISTS.ordinal());
        clickText(page(home, FragmentPlaylists.class).getView(), "Na wieczór");
        shown(home, FragmentSinglePlaylist.class);
        // The line break after each title demands that the title end there, not merely start a
        // longer text.
        waitFor(() -> screenText(home).contains("Maki\n") && screenText(home).contains("Szron\n"));

        home.onBackPressed();
        // The pager is looked up again after going back, instead of reusing the earlier reference.
        ViewPager again = home.findViewById(R.id.pager);
        again.setCurrentItem(PagerItem.ARTICLES.ordinal());
        clickText(page(home, FragmentArticles.class).getView(), "Ala Wrzos w trasie");
        shown(home, FragmentArticle.class);
        waitFor(() -> screenText(home).contains("Trasa rusza w maju."));
    }

    /** An album's and a playlist's share link that comes after the screen is closed shows no error. */
    @Test
    public void shareAnsweredAfterClosingShowsNoError() {
        // The extras open album 11 directly. The id is passed as a long, 11L.
        ActivityController<ActivityNetwork> album = Robolectric.buildActivity(ActivityNetwork.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)
                        .putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ALBUM)
                        .putExtra(FragmentAlbumNetwork.ALBUM_ID, 11L)).setup();
        shown(album.get(), FragmentAlbumNetwork.class);
        shareThenClose(album);

        // The second case reaches a playlist through the home tabs, so both kinds of screen go
        // through the same share check.
        ActivityController<ActivityNetwork> home = Robolectric.buildActivity(ActivityNetwork.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)).setup();
        ((ViewPager) home.get().findViewById(R.id.pager)).setCurrentItem(PagerItem.PLAYLISTS.ordinal());
        clickText(page(home.get(), FragmentPlaylists.class).getView(), "Na wieczór");
        shown(home.get(), FragmentSinglePlaylist.class);
        shareThenClose(home);
    }

    private static void shareThenClose(ActivityController<ActivityNetwork> controller) {
        // Clicking the share menu item sends the request, and the screen is then closed before the
        // answer comes back.
        shadowOf(controller.get()).clickMenuItem(R.id.share);
        closeBeforeTheAnswer(controller);
        // A null latest toast means no toast has appeared in this test so far, which also covers
        // the album case before it.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
