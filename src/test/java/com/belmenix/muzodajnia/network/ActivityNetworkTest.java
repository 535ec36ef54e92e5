/*
 * Starts the app's screens under Robolectric and follows how the user moves between them. Covers
 * the welcome screen, the home tabs, the side drawer and album links. launch resolves the launcher
 * intent from the package manager and checks that it targets ActivityWelcome. start checks that an
 * intent targets ActivityNetwork before building that activity, so each next screen is checked,
 * not assumed. Content that loads asynchronously is awaited by polling the visible text through
 * waitForText.
 */
package com.belmenix.muzodajnia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.clipboard.ActivityClipboard;
import com.belmenix.muzodajnia.download.ui.ActivityDownload;
import com.belmenix.muzodajnia.drawer.DrawerItem;
import com.belmenix.muzodajnia.favorites.ActivityFavorites;
import com.belmenix.muzodajnia.local.ActivityLocalLibrary;
import com.belmenix.muzodajnia.radio.ActivityRadio;
import com.belmenix.muzodajnia.recommendations.ActivityRecommendations;
import com.belmenix.muzodajnia.settings.ActivitySettings;
import com.belmenix.muzodajnia.userplaylists.ActivityUserPlaylists;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ActivityNetworkTest extends AppTest {

    /**
     * Goes through the package's launcher intent rather than naming the class, so the test fails
     * if the manifest starts another activity. setup() then runs create, start and resume.
     */
    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivityWelcome.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityWelcome.class, launch).setup().get();
    }

    private static ActivityNetwork start(Intent intent) {
        // Fails with the class actually started, instead of building ActivityNetwork from an
        // intent meant for another screen.
        assertEquals(ActivityNetwork.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityNetwork.class, intent).setup().get();
    }

    private static void waitForText(Activity activity, String text) {
        waitFor(() -> screenText(activity).contains(text));
    }

    @Test
    public void guestGoesFromWelcomeToHomeTabsWithTheCatalogue() {
        Activity welcome = launch();
        assertNotNull(welcome.findViewById(R.id.btn_login));
        assertNotNull(welcome.findViewById(R.id.btn_register));

        // Continuing as a guest must finish the welcome screen and start the next one, read back
        // below from the shadow.
        welcome.findViewById(R.id.btn_continue).performClick();
        assertTrue(welcome.isFinishing());
        ActivityNetwork home = start(shadowOf(welcome).getNextStartedActivity());

        ViewPager pager = home.findViewById(R.id.pager);
        // The pager holds one page per PagerItem.
        assertEquals(PagerItem.values().length, pager.getAdapter().getCount());
        waitForText(home, "Port nocą");
        // Each tab is chosen by its PagerItem ordinal, and a known title from the catalogue must
        // appear before moving on.
        pager.setCurrentItem(PagerItem.PLAYLISTS.ordinal());
        waitForText(home, "Na wieczór");
        pager.setCurrentItem(PagerItem.GENRES.ordinal());
        waitForText(home, "Jazz");
        pager.setCurrentItem(PagerItem.ARTICLES.ordinal());
        waitForText(home, "Ala Wrzos w trasie");
    }

    @Test
    public void drawerOpensEachScreen() {
        login("drawer@example.com");
        ActivityNetwork home = start(new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class));
        RecyclerView drawer = home.findViewById(R.id.drawer_recycler);
        // In DrawerItem order after HOME; the drawer's header takes adapter position 0.
        Class<?>[] screens = {ActivityLocalLibrary.class, ActivityUserPlaylists.class, ActivityDownload.class,
                ActivityRecommendations.class, ActivityFavorites.class, ActivityClipboard.class, ActivityRadio.class,
                ActivitySettings.class};
        // Screen i pairs with DrawerItem i + 1, which skips HOME at index 0. Its adapter position
        // is ordinal + 1 because of the header. For example, i = 0 gives item ordinal 1, adapter
        // position 2 and ActivityLocalLibrary.
        for (int i = 0; i < screens.length; i++) {
            DrawerItem item = DrawerItem.values()[i + 1];
            // The drawer is opened again on every pass before its row is clicked.
            home.openDrawer();
            // Scrolling lets the RecyclerView bind a holder for that position, which the wait
            // below requires.
            drawer.scrollToPosition(item.ordinal() + 1);
            // The item's name labels the wait, so a timeout names the drawer row that never
            // appeared.
            waitFor(item.name(), () -> drawer.findViewHolderForAdapterPosition(item.ordinal() + 1) != null);
            drawer.findViewHolderForAdapterPosition(item.ordinal() + 1).itemView.performClick();
            // Runs work that the click posted on the main looper before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // getNextStartedActivity takes the oldest started intent, so each pass reads the start
            // caused by its own click.
            assertEquals(item.name(), screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInUserGoesStraightToHome() {
        // With a session already present, the welcome screen must finish at once and hand over to
        // ActivityNetwork, which start checks.
        login("home@example.com");
        Activity welcome = launch();
        assertTrue(welcome.isFinishing());
        start(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void albumDeepLinkOpensTheAlbumWithItsTracks() {
        // The custom-scheme link names album 12. The album title and one of its tracks must both
        // be shown.
        ActivityNetwork home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("muzodajnia://album/12"))
                .setClass(RuntimeEnvironment.getApplication(), ActivityNetwork.class));
        waitForText(home, "Mgła nad kanałem");
        assertTrue(screenText(home).contains("Latarnia"));
    }

    @Test
    public void turnedScreenKeepsTheOpenAlbumOnceOverHome() {
        ActivityController<ActivityNetwork> controller = Robolectric.buildActivity(ActivityNetwork.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("muzodajnia://album/12"))
                        .setClass(RuntimeEnvironment.getApplication(), ActivityNetwork.class)).setup();
        waitForText(controller.get(), "Mgła nad kanałem");
        // Recreating the activity destroys it and builds a new one, as a configuration change
        // does. It must show the album again.
        controller.recreate();
        waitForText(controller.get(), "Mgła nad kanałem");
        // Exactly one back-stack entry means the album is shown once over home and was not added a
        // second time on recreation.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void trackDeepLinkOpensItsAlbum() {
        // The track link carries the album id 13 and a track id. The album opens with its tracks
        // listed.
        ActivityNetwork home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("muzodajnia://track/13/107"))
                .setClass(RuntimeEnvironment.getApplication(), ActivityNetwork.class));
        waitForText(home, "Duet z dębem");
        assertTrue(screenText(home).contains("Maki"));
        assertTrue(screenText(home).contains("Chabry"));
    }

    @Test
    public void webLinkReachesTheAppAndOpensTheAlbum() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://streaming-service.example/album/13"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's intent filter claims
        // this browsable https link for ActivityNetwork.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ActivityNetwork.class.getName(), found.activityInfo.name);
        // The intent is pointed at the resolved component and then started as the system would
        // start it.
        ActivityNetwork home = start(view.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        waitForText(home, "Chabry");
        assertTrue(screenText(home).contains("Maki"));
    }
}
