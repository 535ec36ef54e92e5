package com.belmenix.muzodajnia.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.custominterfaces.AudioInterface.State;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.download.ServiceDownload;
import com.belmenix.muzodajnia.local.ActivityLocalLibrary;
import com.belmenix.muzodajnia.local.FragmentTracks;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Playing through PlayerController, AudioService, the FSM, the ExoPlayer stand-in and the local proxy. */
public class PlayerTest extends AppTest {

    private static final int DURATION = 60_000;
    /** The first track of album 11 ("Zimowe światła") in the server stand-in's catalogue. */
    private static final String FIRST = "Pierwszy śnieg";

    /** What the platform player read from each data source it was given, as a real one would. */
    private final Map<String, byte[]> read = new ConcurrentHashMap<>();
    /** The player states as PlayerController hands them on (on the main thread). */
    private final List<State> states = new ArrayList<>();
    private volatile int lastProgress;
    private Application app;
    private AudioService service;
    private byte[] mp3;

    @Before
    public void startPlayer() throws Exception {
        mp3 = Files.readAllBytes(Paths.get("stubs/com/belmenix/stub/server/sample.mp3"));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String url = ReflectionHelpers.getField(ds, "dataSource");
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION, 0);
            try (InputStream in = new URL(url).openStream()) {
                read.put(url, in.readAllBytes());
            } catch (Exception e) {
                // What cannot be read fails as soon as it plays, as on a phone.
                read.put(url, new byte[0]);
                info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
        app = RuntimeEnvironment.getApplication();
        service = bindAudioService();
        PlayerController.getInst().addAudioListener(new AudioInterface() {
            @Override
            public void onPlaybackStateChanged(State state) {
                states.add(state);
            }

            @Override
            public void onPlaybackProgressChanged(int progress, int duration, boolean seek) {
                lastProgress = progress;
            }
        });
    }

    @After
    public void stopPlayer() {
        // What the player service still reports after the test (a pause on logout, the stop) must not
        // reach the controller, which would hand it to the next test's app.
        service.getBinder().removeListener(PlayerController.getInst());
        if (LoginHelper.getInstance().isLogged()) LoginHelper.getInstance().logout(R.string.user_logout);
    }

    @Test
    public void tappingATrackWithoutStreamingPlaysItsPreviewShownByMiniPlayerAndPlayer() {
        Permissions.getInst().clear();
        ActivityNetwork activity = openAlbum();
        row(activity, FIRST).performClick();
        waitForStart(0);

        String path = Queue.getInst().getCurrentTrackData().getPath();
        assertTrue(path, path.endsWith("/media/preview/101.mp3"));
        assertArrayEquals(mp3, readThroughProxy(path));
        View mini = activity.findViewById(R.id.miniplayer);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertTrue(text(mini), text(mini).contains(FIRST));

        // The notification opens the full player, which hides the mini player.
        ActivityNetwork shown = Robolectric.buildActivity(ActivityNetwork.class,
                shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        waitFor(() -> player(shown) != null && player(shown).getView() != null);
        assertEquals(FIRST, ((Toolbar) player(shown).getView().findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, shown.findViewById(R.id.miniplayer).getVisibility());
    }

    @Test
    public void streamingGoesThroughTheProxyWhichDecryptsTheStream() {
        streamAlbum();
        String path = Queue.getInst().getCurrentTrackData().getPath();
        assertTrue(path, path.endsWith("/api/streaming/mp3/101/101.mp3"));
        // The stand-in serves the stream encrypted only; the player gets the MP3 itself.
        assertArrayEquals(mp3, readThroughProxy(path));
    }

    @Test
    public void aStreamedPlayIsRecordedAndUploadedToTheServer() {
        streamAlbum();
        int before = server.stats.size();
        // The monitor counts only steady progress, so the clock moves a second at a time.
        for (int second = 1; second <= 16; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int position = second * 1000;
            waitFor(() -> lastProgress >= position);
        }
        PlayerController.getInst().next();
        waitFor(() -> server.stats.size() > before);
        // The server's JSON types come from outside the sandbox: read the stat as text.
        String stat = ((List<?>) server.stats).get(before).toString();
        assertTrue(stat, stat.contains("\"productId\":101") && stat.contains("\"streamingSource\":\"ONLINE\""));
    }

    @Test
    public void playerButtonsMoveTheQueueSeekShuffleAndRepeat() {
        ActivityNetwork activity = streamAlbum();
        activity.findViewById(R.id.ripple_holder).performClick();
        waitFor(() -> player(activity) != null && player(activity).getView() != null);
        View player = player(activity).getView();
        assertEquals(View.GONE, activity.findViewById(R.id.miniplayer).getVisibility());

        player.findViewById(R.id.next).performClick();
        waitForStart(1);
        assertEquals("Szron", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle());
        player.findViewById(R.id.prev).performClick();
        waitForStart(0);
        // A tap in the queue plays that track.
        row(player, "Odwilż").performClick();
        waitForStart(2);

        SeekBar seek = player.findViewById(R.id.seekbar);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30_000, true);
        waitFor(() -> PlayerController.getInst().getCurrentPosition() >= 30_000 && seek.getProgress() >= 30_000);
        // Past 5 s, "previous" starts the track again.
        player.findViewById(R.id.prev).performClick();
        waitFor(() -> PlayerController.getInst().getCurrentPosition() < 5_000 && seek.getProgress() < 5_000);
        assertEquals(2, Queue.getInst().getCurrentIndex());

        player.findViewById(R.id.shuffle).performClick();
        waitFor(() -> Queue.getInst().getShuffleMode() == Queue.ShuffleMode.ON);
        assertEquals(app.getString(R.string.shuffle_on), player.findViewById(R.id.shuffle).getContentDescription());
        player.findViewById(R.id.shuffle).performClick();
        waitFor(() -> Queue.getInst().getShuffleMode() == Queue.ShuffleMode.OFF);

        // Repeat goes OFF, ALL, SINGLE: with SINGLE the finished track starts again.
        player.findViewById(R.id.repeat).performClick();
        player.findViewById(R.id.repeat).performClick();
        waitFor(() -> Queue.getInst().getRepeatMode() == Queue.RepeatMode.SINGLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        waitForStart(2);
        assertTrue(PlayerController.getInst().getCurrentPosition() < 30_000);
    }

    @Test
    public void streamsRefusedAfterTheSubscriptionEndsAreSkippedWithAMessage() throws Exception {
        streamAlbum();
        server.account("odtwarzacz@example.pl").subscriptionStatus = "INACTIVE";
        notification().actions[2].actionIntent.send();
        // Playing on runs into each refused stream.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return !states.isEmpty() && states.get(states.size() - 1) == State.IDLE;
        });
        assertEquals(app.getString(R.string.track_cannot_be_opened), ShadowToast.getTextOfLatestToast());
        // Both remaining tracks were tried, and the queue stopped after its end.
        assertEquals(0, readThroughProxy(Queue.getInst().getTrackForAbsolutePosition(1).getPath()).length);
        assertEquals(0, readThroughProxy(Queue.getInst().getTrackForAbsolutePosition(2).getPath()).length);
        assertEquals(0, Queue.getInst().getCurrentIndex());
    }

    @Test
    public void notificationButtonsActOnThePlayer() throws Exception {
        streamAlbum();
        Notification n = notification();
        assertEquals(app.getString(R.string.pause), n.actions[1].title);
        n.actions[1].actionIntent.send();
        waitForState(State.PAUSED);
        n.actions[2].actionIntent.send();
        waitForStart(1);
        n.actions[0].actionIntent.send();
        waitForStart(0);
    }

    @Test
    public void headsetButtonTogglesPlayback() {
        streamAlbum();
        pressHeadsetButton();
        waitForState(State.PAUSED);
        pressHeadsetButton();
        waitForState(State.PLAYING);
    }

    /** A pause key leaves a paused player paused, and a play key a playing one playing. */
    @Test
    public void pauseAndPlayKeysDoNotToggle() {
        streamAlbum();
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        idleASecond();
        assertEquals(State.PLAYING, PlayerController.getInst().getState());
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        waitForState(State.PAUSED);
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        idleASecond();
        assertEquals(State.PAUSED, PlayerController.getInst().getState());
    }

    @Test
    public void callPausesAndPlaybackResumesAfterIt() {
        streamAlbum();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "600100200");
        waitForState(State.PAUSED);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        waitForState(State.PLAYING);
    }

    @Test
    public void keptTrackPlaysFromItsEncryptedCopyWhileStreamingAndShowsExpiredAfter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StubServer.Account user = loginPaid("odtwarzacz-offline@example.pl");
        // The download service, connected to the download keeper as the system does.
        ServiceDownload downloads = Robolectric.setupService(ServiceDownload.class);
        ServiceConnection keeper = ReflectionHelpers.getField(DownloadKeeper.getInstance(), "mServiceConnection");
        keeper.onServiceConnected(new ComponentName(app, ServiceDownload.class), downloads.onBind(new Intent(app, ServiceDownload.class)));
        ActivityNetwork album = openAlbum();
        View keep = row(album, FIRST).findViewById(R.id.icon2);
        // The first tap asks for confirmation.
        keep.performClick();
        waitFor(() -> true);
        keep.performClick();
        waitFor(() -> ConditionalDownloadController.getInstance().get(101) != null);
        File copy = new File(ConditionalDownloadController.getInstance().get(101).getPath());
        assertFalse(Arrays.equals(mp3, Files.readAllBytes(copy.toPath())));

        row(album, FIRST).performClick();
        waitForStart(0);
        assertEquals(copy.getPath(), Queue.getInst().getCurrentTrackData().getPath());
        assertArrayEquals(mp3, readThroughProxy(copy.getPath()));

        // Without streaming the kept track is greyed as expired in Your music and does not play
        // (stopped first: the row of the track playing is never greyed).
        PlayerController.getInst().stop();
        user.subscriptionStatus = "INACTIVE";
        login(user.email);
        ActivityLocalLibrary local = Robolectric.buildActivity(ActivityLocalLibrary.class).setup().get();
        ((ViewPager) local.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> localRow(local) != null);
        View row = localRow(local);
        ImageView status = row.findViewById(R.id.status_icon);
        assertEquals(R.drawable.ic_stream_error, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(0.4F, row.findViewById(android.R.id.title).getAlpha(), 0.01);
        states.clear();
        row.performClick();
        waitFor(() -> true);
        assertEquals(app.getString(R.string.streaming_not_active), ShadowToast.getTextOfLatestToast());
        assertFalse(states.contains(State.PREPARING));
    }

    private StubServer.Account loginPaid(String email) {
        StubServer.Account user = login(email);
        user.subscriptionStatus = "ACTIVE";
        user.streamingType = "FULL_STREAMING";
        // A new login reads the new permissions.
        return login(email);
    }

    /** A paid user plays album 11 with its "stream all" button. */
    private ActivityNetwork streamAlbum() {
        loginPaid("odtwarzacz@example.pl");
        ActivityNetwork activity = openAlbum();
        fragment(activity).getView().findViewById(R.id.fab).performClick();
        waitForStart(0);
        assertEquals(3, Queue.getInst().size());
        return activity;
    }

    /** Waits until the queue's track at this index has been prepared anew and plays. */
    private void waitForStart(int index) {
        waitFor(() -> Queue.getInst().getCurrentIndex() == index && states.contains(State.PREPARING)
                && states.get(states.size() - 1) == State.PLAYING);
        states.clear();
    }

    private void waitForState(State state) {
        waitFor(() -> !states.isEmpty() && states.get(states.size() - 1) == state);
        states.clear();
    }

    /** The player's notification, which AudioService shows in the foreground once the system starts it. */
    private Notification notification() {
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !AudioService.class.getName().equals(start.getComponent().getClassName()));
        service.onStartCommand(start, 0, 1);
        return shadowOf(service).getLastForegroundNotification();
    }

    /** One press of the headset button, an ordered broadcast as the system sends it. */
    private void pressHeadsetButton() {
        pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
    }

    private void pressMediaButton(int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)), null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static FragmentPlayer player(ActivityNetwork activity) {
        return (FragmentPlayer) activity.getSupportFragmentManager().findFragmentByTag(FragmentPlayer.class.getName());
    }

    private static Fragment fragment(ActivityNetwork activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(FragmentAlbumNetwork.class.getName());
    }

    /** The row of the kept track in Your music's songs, or null. */
    private static View localRow(ActivityLocalLibrary activity) {
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag(AbsActivityDrawer.MAIN_FRAGMENT_TAG);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentTracks && f.getView() != null) return row(f.getView(), FIRST);
        }
        return null;
    }

    /** The bytes the player got for a track path, which it reads through the local proxy. */
    private byte[] readThroughProxy(String path) {
        for (Map.Entry<String, byte[]> e : read.entrySet()) {
            if (e.getKey().startsWith("http://127.0.0.1:") && URLDecoder.decode(e.getKey(), UTF_8).endsWith("/" + path)) {
                return e.getValue();
            }
        }
        throw new AssertionError("Not read through the proxy: " + path + " in " + read.keySet());
    }

    /** Album 11 opened in the catalogue, as a search suggestion or link opens it. */
    private ActivityNetwork openAlbum() {
        Intent intent = new Intent(app, ActivityNetwork.class)
                .putExtra(ActivityNetwork.FRAGMENT_TO_BE_OPENED, ActivityNetwork.FRAGMENT_ALBUM)
                .putExtra(FragmentAlbumNetwork.ALBUM_ID, 11L);
        ActivityNetwork activity = Robolectric.buildActivity(ActivityNetwork.class, intent).setup().get();
        waitFor(() -> row(activity, FIRST) != null);
        return activity;
    }

    /** The list row of the open album whose title is the given one, or null. */
    private static View row(ActivityNetwork activity, String title) {
        Fragment f = fragment(activity);
        return f == null || f.getView() == null ? null : row(f.getView(), title);
    }

    private static View row(View fragmentView, String title) {
        ViewGroup list = fragmentView.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(android.R.id.title);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
