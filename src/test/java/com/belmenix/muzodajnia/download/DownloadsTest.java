/*
 * Runs the download feature end to end on Robolectric against an in-process server whose accounts
 * record the track ids they downloaded or refused. A test logs in a fresh account with logIn,
 * opens an album screen with openAlbum and taps buttons found by row. It then polls the
 * DownloadKeeper queue through state until tracks reach FINISHED or FAILED. connectDownloadService
 * binds a ServiceDownload to the keeper by hand before each test and can be called again to act as
 * a restart. reset empties the keeper and logs out, so the singletons start clean. nextStarted and
 * waitForStart read activity starts from the application's record and use up what they read.
 */
package com.belmenix.muzodajnia.download;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.download.ui.ActivityDownload;
import com.belmenix.muzodajnia.download.ui.FragmentDownloadHistory;
import com.belmenix.muzodajnia.download.ui.FragmentDownloadQueue;
import com.belmenix.muzodajnia.drawer.DrawerItem;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.user.ActivityDialogNotLoggedIn;
import com.belmenix.muzodajnia.user.ActivityDialogPayments;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.welcome.ActivityWelcome;
import com.belmenix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading MP3s from an album screen, and the downloads screen (queue and history). */
public class DownloadsTest extends AppTest {
    /**
     * Static, so the counter keeps rising across tests and each logIn gets a distinct email and
     * phone suffix.
     */
    private static int sUsers;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceDownload service;

    @Before
    public void connectDownloadService() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static field on the service, so without this reset it would keep whatever an earlier
        // test left in it.
        ServiceDownload.lastNoCreditsDisplay = -1;
        // The host creates no bound services: play the system's part for the keeper's binding.
        service = Robolectric.setupService(ServiceDownload.class);
        // Calling this again later replaces the keeper's service with a new one, which is how the
        // restart test works.
        ReflectionHelpers.<ServiceConnection>getField(DownloadKeeper.getInstance(), "mServiceConnection").onServiceConnected(new ComponentName(app, ServiceDownload.class), service.onBind(new Intent(app, ServiceDownload.class)));
    }

    @After
    public void reset() {
        // The keeper is a singleton; without clearing, this test's queue would be in the next one.
        DownloadKeeper.getInstance().clear();
        if (LoginHelper.getInstance().isLogged()) LoginHelper.getInstance().logout(R.string.user_logout);
        // Runs the main-looper work posted by clear and logout before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedDownloadAllAsksForEachTrackOnceAndOpensNoCreditsPaymentsOnce() throws Exception {
        // An unpaid account, so the server refuses every track; the test expects the refusals 106,
        // 107 and 108 in that order.
        StubServer.Account user = logIn(false);
        Activity album = openAlbum(13);
        // row waits until the album's track list shows this title, so the fab is tapped only after
        // the tracks have loaded.
        row(album.getWindow().getDecorView(), "Maki");
        album.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitForStart skips any other activity starts made before the payments screen.
        Intent payments = waitForStart(ActivityDialogPayments.class);
        assertEquals(ActivityDialogPayments.FRAGMENT_NOCREDITS, payments.getIntExtra(ActivityDialogPayments.FRAGMENT_TO_BE_OPENED, -1));
        waitFor(() -> state(0) == DownloadState.State.FAILED && state(1) == DownloadState.State.FAILED
                && state(2) == DownloadState.State.FAILED);
        // Time for any repeated request to arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Each track was asked for once and nothing was downloaded.
        assertEquals(Arrays.asList(106L, 107L, 108L), user.refused);
        // The payments start read above has been used up, so any match here would be a second
        // payments screen.
        assertNull(nextStarted(of(ActivityDialogPayments.class)));
        assertTrue(user.downloads.isEmpty());
    }

    @Test
    public void paidDownloadIsSavedShownInQueueAndHistory() throws Exception {
        StubServer.Account user = logIn(true);
        Activity album = openAlbum(12);
        // The view with android.R.id.icon inside a track row is that track's download button.
        View button = row(album.getWindow().getDecorView(), "Mgła nad kanałem").findViewById(android.R.id.icon);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap only asks for confirmation.
        assertEquals(0, DownloadKeeper.getInstance().getSize());
        button.performClick();
        waitFor(() -> state(0) == DownloadState.State.FINISHED);
        assertEquals(Arrays.asList(105L), user.downloads);
        // The file is matched only by prefix and extension, so the check does not depend on how
        // the full title becomes a file name.
        File[] saved = new File(Config.getSavePath()).listFiles((d, n) -> n.startsWith("Mg") && n.endsWith(".mp3"));
        assertEquals(1, saved.length);
        // The saved file must equal the sample.mp3 resource byte for byte.
        assertArrayEquals(sampleMp3(), Files.readAllBytes(saved[0].toPath()));

        ((AbsActivityDrawer<?>) album).onDrawerItemClick(DrawerItem.DOWNLOAD_QUEUE);
        // Advances the main looper by 300 ms so work posted by the drawer click runs before the
        // started intent is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FragmentActivity downloads = Robolectric.buildActivity(ActivityDownload.class, waitForStart(ActivityDownload.class)).setup().get();
        TextView title = row(fragment(downloads, FragmentDownloadQueue.class).getView(), "Mgła nad kanałem").findViewById(android.R.id.title);
        // In the queue, a finished track's title is expected in grey.
        assertEquals(ContextCompat.getColor(app, R.color.grey), title.getCurrentTextColor());

        ((ViewPager) downloads.findViewById(R.id.pager)).setCurrentItem(1);
        assertNotNull(row(fragment(downloads, FragmentDownloadHistory.class).getView(), "Mgła nad kanałem"));
    }

    @Test
    public void pauseResumeAndClearActOnTheQueue() {
        // An unpaid account, so the first attempt ends in FAILED.
        StubServer.Account user = logIn(false);
        download(openAlbum(12), "Latarnia");
        waitFor(() -> state(0) == DownloadState.State.FAILED);
        // The queue marks the track failed before it ends the download's run; a resume waits for that end.
        waitFor(() -> !(Boolean) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(service.getQueue(), "mState"), "isDownloadInProgress"));
        // The failure notification opens the downloads screen.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the intent saved in the notification's PendingIntent and builds the screen from
        // it, as a tap on the notification would. The notification is looked up by the id 1234.
        Intent target = shadowOf(shadowOf(nm).getNotification(1234).contentIntent).getSavedIntent();
        FragmentActivity downloads = Robolectric.buildActivity(ActivityDownload.class, target).setup().get();
        View queue = fragment(downloads, FragmentDownloadQueue.class).getView();
        TextView title = row(queue, "Latarnia").findViewById(android.R.id.title);
        // A failed track's title is expected in red.
        assertEquals(ContextCompat.getColor(app, R.color.muzodajnia_red), title.getCurrentTextColor());

        MenuItem pauseResume = ((Toolbar) downloads.findViewById(R.id.toolbar)).getMenu().findItem(R.id.play_pause);
        assertTrue(pauseResume.isVisible());
        // The first selection pauses the queue.
        downloads.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, pauseResume);
        assertEquals(app.getString(R.string.download_paused), ShadowToast.getTextOfLatestToast());
        // The account becomes paid while the queue is paused. After idling, the track must still
        // be FAILED, so a paused queue does not retry by itself.
        user.subscriptionStatus = "ACTIVE";
        user.limit = 3;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadState.State.FAILED, state(0));

        // The second selection resumes the queue, and the now-paid account lets the track finish.
        downloads.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, pauseResume);
        assertEquals(app.getString(R.string.download_resumed), ShadowToast.getTextOfLatestToast());
        waitFor(() -> state(0) == DownloadState.State.FINISHED);
        assertEquals(Arrays.asList(104L), user.downloads);
        // A changed row may be bound into another holder than the one read above: read the row again.
        RecyclerView list = queue.findViewById(android.R.id.list);
        // Polls until the row at adapter position 1 is bound and its title has turned grey.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && ((TextView) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(android.R.id.title)).getCurrentTextColor() == ContextCompat.getColor(app, R.color.grey));

        // button1 on the row at position 0, confirmed in the dialog, empties both the keeper and
        // the list's adapter.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DownloadKeeper.getInstance().getSize());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void queueSavedWhileDownloadingDownloadsAgainAfterARestart() {
        StubServer.Account user = logIn(true);
        Activity album = openAlbum(12);
        download(album, "Latarnia");
        waitFor(() -> state(0) == DownloadState.State.FINISHED);
        // The app stopped during a download: the saved queue holds the in-progress flag.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service.getQueue(), "mState"),
                "setDownloadInProgress", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        DownloadKeeper.getInstance().saveDownloadQueue();
        // Binds a new service to the keeper, as after a restart. The second track must still
        // finish despite the in-progress flag saved above, ending with downloads 104 and 105.
        connectDownloadService();
        download(album, "Mgła nad kanałem");
        waitFor(() -> state(1) == DownloadState.State.FINISHED);
        assertEquals(Arrays.asList(104L, 105L), user.downloads);
    }

    @Test
    public void loggedOutDownloadAsksToLogIn() {
        // No logIn call here, so no account is active.
        assertFalse(LoginHelper.getInstance().isLogged());
        download(openAlbum(12), "Latarnia");
        FragmentActivity dialog = Robolectric.buildActivity(ActivityDialogNotLoggedIn.class, waitForStart(ActivityDialogNotLoggedIn.class)).setup().get();
        // button2 on the not-logged-in dialog is expected to open the welcome screen, with nothing
        // queued.
        dialog.findViewById(android.R.id.button2).performClick();
        assertNotNull(waitForStart(ActivityWelcome.class));
        assertEquals(0, DownloadKeeper.getInstance().getSize());
    }

    // ------------------------------------------------------------------ helpers

    private StubServer.Account logIn(boolean paid) {
        // For example, the third account made in the run gets email suffix 3 and phone suffix 3.
        String email = "pobieranie" + (++sUsers) + "@example.pl";
        StubServer.Account a = server.addAccount(email, "60070080" + sUsers, PASSWORD);
        if (paid) {
            a.subscriptionStatus = "ACTIVE";
            a.limit = 3;
        }
        // login is inherited. Its result is the server account whose fields, such as downloads,
        // refused and limit, the tests read and change.
        return login(email);
    }

    public static FragmentActivity openAlbum(long id) {
        // The extras make ActivityNetwork open its album fragment for this album id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNetwork.class)
                .putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ALBUM)
                .putExtra(FragmentAlbumNetwork.ALBUM_ID, id);
        return Robolectric.buildActivity(ActivityNetwork.class, intent).setup().get();
    }

    /** Taps a track's download button twice: the first tap asks, the second confirms. */
    private void download(Activity album, String track) {
        View button = row(album.getWindow().getDecorView(), track).findViewById(android.R.id.icon);
        button.performClick();
        // Runs the work queued by the first tap before the confirming second tap.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
    }

    private static DownloadState.State state(int index) {
        DownloadKeeper keeper = DownloadKeeper.getInstance();
        // Null while the queue holds no more than index entries, so waitFor lambdas can poll
        // before a track is queued. For example, state(1) on a one-track queue is null.
        return keeper.getSize() > index ? keeper.getState(keeper.getTrack(index)) : null;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        // Searches one level down, in each top fragment's child manager, and keeps the last match
        // that already has a view.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                for (Fragment child : f.getChildFragmentManager().getFragments())
                    if (type.isInstance(child) && child.getView() != null) found.set(type.cast(child));
            return found.get() != null;
        });
        return found.get();
    }

    /** The list row (a RecyclerView child) under root that shows the text. */
    public static View row(View root, String text) {
        AtomicReference<View> found = new AtomicReference<>();
        // Retries findRow through waitFor until some row shows the text.
        waitFor(() -> {
            found.set(findRow(root, text));
            return found.get() != null;
        });
        return found.get();
    }

    private static View findRow(View v, String text) {
        // A direct child of a RecyclerView is a row when any TextView inside it shows exactly the
        // text. Other children are searched deeper only if no direct child matched.
        if (v instanceof RecyclerView)
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++)
                if (hasText(((RecyclerView) v).getChildAt(i), text)) return ((RecyclerView) v).getChildAt(i);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findRow(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Compares the whole text, so a partial title does not match.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for the app to start an activity of this class (others started meanwhile are skipped). */
    public static Intent waitForStart(Class<? extends Activity> type) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            found.set(nextStarted(of(type)));
            return found.get() != null;
        });
        return found.get();
    }

    private static Predicate<Intent> of(Class<?> type) {
        // Matches on the component's class name, so an intent with no component never matches.
        return i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
    }

    /** The next activity start the app made that matches (earlier ones are dropped), or null. */
    public static Intent nextStarted(Predicate<Intent> match) {
        Intent i;
        // Every intent read is used up, matching or not, so a later call sees only starts made
        // after the last one read here.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (match.test(i)) return i;
        return null;
    }

    private static byte[] sampleMp3() throws Exception {
        // The resource name is resolved relative to StubServer's package.
        try (InputStream in = StubServer.class.getResourceAsStream("sample.mp3")) {
            return in.readAllBytes();
        }
    }
}
