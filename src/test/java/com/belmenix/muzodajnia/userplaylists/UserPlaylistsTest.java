/*
 * Drives the user-playlist screens under Robolectric and checks the playlists that StubServer
 * keeps for the account after each step. Before each test a new account is logged in with an
 * active full-streaming subscription. After each test the player queue is cleared and the user
 * logged out. The helpers find menu items in the toolbar (select, menuItem) or in the latest popup
 * (pick), build the activities the app starts from their intents (addTo), and wait on conditions
 * with waitFor, since the results come from the server and from work posted to the main looper.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.belmenix.muzodajnia.download.DownloadsTest.nextStarted;
import static com.belmenix.muzodajnia.download.DownloadsTest.openAlbum;
import static com.belmenix.muzodajnia.download.DownloadsTest.row;
import static com.belmenix.muzodajnia.download.DownloadsTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Your playlists: the add-to-playlist dialog, and the list's and details' menus. */
public class UserPlaylistsTest extends AppTest {
    private static int sUsers;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer.Account user;

    @Before
    public void logInStreamingUser() {
        int n = ++sUsers;
        user = server.addAccount("playlisty" + n + "@example.pl", "60090010" + n, PASSWORD);
        // Both fields are needed. StubServer's Account.streaming() is true only for status ACTIVE
        // with a type other than NONE_STREAMING, and its defaults are INACTIVE and NONE_STREAMING.
        user.subscriptionStatus = "ACTIVE";
        user.streamingType = "FULL_STREAMING";
        login(user.email);
    }

    @After
    public void reset() {
        Queue.getInst().clear();
        LoginHelper.getInstance().logout(R.string.user_logout);
        // Runs what the logout posted to the main thread before the next test logs in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createThenAddTrackAndAlbumFromTheirMenus() {
        FragmentActivity lists = Robolectric.buildActivity(ActivityUserPlaylists.class).setup().get();
        select(lists, R.id.action_add);
        FragmentActivity create = Robolectric.buildActivity(ActivityAddToUserPlaylist.class, waitForStart(ActivityAddToUserPlaylist.class)).setup().get();
        assertTitle(create, R.string.new_playlist);
        // Opened from the list's add action, the dialog shows only the name field, with the list
        // of existing playlists hidden.
        assertEquals(View.GONE, create.findViewById(R.id.list).getVisibility());
        ((EditText) create.findViewById(R.id.playlist_name)).setText("Na drogę");
        create.findViewById(R.id.add_button).performClick();
        waitFor(create::isFinishing);
        assertEquals(app.getString(R.string.playlist_has_been_created, "Na drogę"), ShadowToast.getTextOfLatestToast());
        // The account had no playlists, so this is the one just made. StubServer appends to this
        // same object's tracks list, so the assertions below read it directly.
        StubServer.UserPlaylist playlist = user.playlists.values().iterator().next();
        assertEquals("Na drogę", playlist.name);

        FragmentActivity album = openAlbum(13);
        pick(album.getWindow().getDecorView(), "Maki", null, R.string.add_to_playlist);
        addTo("Na drogę");
        assertEquals(Arrays.asList(106L), playlist.tracks);

        // The album's own menu adds the whole album. StubServer's elements() expands an ALBUM into
        // its tracks sorted by volume and position and appends them, so 106 ends up twice.
        select(album, R.id.add_to_playlist);
        addTo("Na drogę");
        assertEquals(Arrays.asList(106L, 106L, 107L, 108L), playlist.tracks);
    }

    @Test
    public void openRemoveSharePlayAndDelete() throws Exception {
        // Made through the app's query rather than the UI. With album 13 the playlist starts as
        // 106, 107, 108.
        RemoteQueries.CreateNewPlaylist.withAlbum("Wieczór", 13).getData();
        long id = user.playlists.keySet().iterator().next();
        // The host creates no bound services: hand the player its service, as the system would.
        bindAudioService();
        // Every source reports a 180 000 ms length and a preparation delay of 0, so playback can
        // begin at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        FragmentActivity lists = Robolectric.buildActivity(ActivityUserPlaylists.class).setup().get();
        View root = lists.getWindow().getDecorView();

        row(root, "Wieczór").performClick();
        PopupMenu popup = pick(root, "Chabry", null, R.string.delete);
        // StubServer deletes by index and checks that the id at that index matches, so removing
        // the middle row leaves 106 and 108.
        waitFor(() -> user.playlists.get(id).tracks.equals(Arrays.asList(106L, 108L)));
        // Returns to the list, where the next picks find the playlist's own row.
        lists.onBackPressed();

        // Passing the last popup makes pick wait for a newly opened one rather than the one still
        // reported as latest.
        popup = pick(root, "Wieczór", popup, R.string.share);
        Intent chooser = waitForShare();
        assertEquals(server.baseUrl() + "/user/playlist/" + id,
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        popup = pick(root, "Wieczór", popup, R.string.play);
        // After the deletion two tracks remain, so the queue holds two and starts at the first,
        // 106.
        waitFor(() -> Queue.getInst().size() == 2);
        assertEquals(106L, Queue.getInst().getCurrentTrackData().getId());

        pick(root, "Wieczór", popup, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(user.playlists::isEmpty);
        // The toast follows the server's answer on the main thread.
        waitFor(() -> app.getString(R.string.playlist_has_been_deleted).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyNameCreatesNothingAndKeepsTheDialog() {
        select(Robolectric.buildActivity(ActivityUserPlaylists.class).setup().get(), R.id.action_add);
        FragmentActivity create = Robolectric.buildActivity(ActivityAddToUserPlaylist.class, waitForStart(ActivityAddToUserPlaylist.class)).setup().get();
        // StubServer refuses a blank name with 422, so the app must show the failure toast, keep
        // the dialog open and leave the account without a playlist.
        create.findViewById(R.id.add_button).performClick();
        waitFor(() -> app.getString(R.string.failed_to_create_playlist).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertTrue(user.playlists.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Picks an item of the activity's options menu, as a tap on the toolbar does. */
    private static void select(FragmentActivity activity, int itemId) {
        MenuItem[] item = new MenuItem[1];
        // The toolbar menu may be filled after setup, so this polls until the item is there and
        // visible. The one-slot array carries the found item out of the lambda.
        waitFor(() -> (item[0] = menuItem(activity.getWindow().getDecorView(), itemId)) != null);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item[0]);
    }

    /**
     * Depth-first search of the view tree. A Toolbar whose menu holds a visible item with this id
     * answers at once. Otherwise the children are searched in order, including a toolbar's own
     * children, and the first hit wins. The result is null when nothing is found.
     */
    private static MenuItem menuItem(View v, int itemId) {
        if (v instanceof Toolbar) {
            MenuItem item = ((Toolbar) v).getMenu().findItem(itemId);
            if (item != null && item.isVisible()) return item;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MenuItem item = menuItem(((ViewGroup) v).getChildAt(i), itemId);
                if (item != null) return item;
            }
        return null;
    }

    /** Taps the menu button of the row showing the title and picks the item from the popup that opens. */
    private static PopupMenu pick(View root, String title, PopupMenu previous, int itemId) {
        row(root, title).findViewById(R.id.menu).performClick();
        PopupMenu[] popup = new PopupMenu[1];
        // Waits for a popup other than previous that holds the item, since the row's popup may
        // open after the click is handled.
        waitFor(() -> (popup[0] = ShadowPopupMenu.getLatestPopupMenu()) != null && popup[0] != previous
                && popup[0].getMenu().findItem(itemId) != null);
        // Calls the popup's listener as a tap on the item would, then idles the main looper so the
        // work it posts runs before the caller checks anything.
        shadowOf(popup[0]).getOnMenuItemClickListener().onMenuItemClick(popup[0].getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return popup[0];
    }

    /** Taps the playlist in the add-to-playlist dialog the app has just opened. */
    private static void addTo(String playlist) {
        // Robolectric records started activities without running them, so the dialog is built here
        // from the intent it was started with.
        FragmentActivity dialog = Robolectric.buildActivity(ActivityAddToUserPlaylist.class, waitForStart(ActivityAddToUserPlaylist.class)).setup().get();
        assertTitle(dialog, R.string.add_to_playlist);
        row(dialog.findViewById(R.id.list), playlist).performClick();
        waitFor(dialog::isFinishing);
    }

    /** The dialog's first text is its own title, and no window title shows the app's name. */
    private static void assertTitle(FragmentActivity dialog, int title) {
        String text = screenText(dialog);
        // The whole screen text is the failure message, so a failing check shows what was on
        // screen.
        assertTrue(text, text.startsWith(dialog.getString(title) + "\n") && !text.contains(dialog.getString(R.string.app_name)));
    }

    private static Intent waitForShare() {
        Intent[] found = new Intent[1];
        // Takes the started intents until a chooser comes. The shared text sits in that chooser's
        // EXTRA_INTENT.
        waitFor(() -> (found[0] = nextStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()))) != null);
        return found[0];
    }
}
