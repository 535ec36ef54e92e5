/*
 * Plays the radio against the lists stub data. Before each test, the shadow MediaPlayer reports a
 * long duration and the audio service is bound. After each test, reflection clears RadioHelper's
 * static state, because those fields persist from one test to the next. The test waits on
 * `playing`, which ties together the player state, the queue's current track type and its station
 * id.
 */
package com.belmenix.muzodajnia.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface.State;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.ListsAppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class RadioTest extends ListsAppTest {

    private AudioService service;

    @Before
    public void startPlayer() {
        // Longer than any track: the radio seeks to the station's live position within its track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        bindAudioService();
    }

    /** The radio's singletons outlive the app of one test. */
    @After
    public void resetRadio() {
        // The field names and the nested class's binary name ("RadioHelper$RadioTracksListener")
        // must match RadioHelper exactly. ReflectionHelpers throws when one is missing, so
        // renaming any of them makes this teardown fail.
        ReflectionHelpers.setStaticField(RadioHelper.class, "sRadioRefresher", null);
        ReflectionHelpers.setStaticField(RadioHelper.class, "mCachedRepeatMode", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(RadioTest.class.getClassLoader(),
                RadioHelper.class.getName() + "$RadioTracksListener"), "sInstance", null);
    }

    /**
     * All three conditions must hold. A null or non-radio current track makes `instanceof` false,
     * so a playing ordinary track does not count.
     */
    private static boolean playing(long stationId) {
        TrackInterface track = Queue.getInst().getCurrentTrackData();
        return PlayerController.getInst().getState() == State.PLAYING && track instanceof RadioTrack
                && ((RadioTrack) track).getStationId() == stationId;
    }

    /** The station list, a tapped station playing, then Muzo.fm from the drawer. */
    @Test
    public void radioListsItsStationsAndPlaysOneAndMuzoFm() {
        login("lists-radio@example.com");
        ActivityRadio radio = Robolectric.buildActivity(ActivityRadio.class).setup().get();
        RecyclerView stations = radio.getSupportFragmentManager().findFragmentByTag(AbsActivityDrawer.MAIN_FRAGMENT_TAG)
                .getView().findViewById(android.R.id.list);
        // The stub account has two stations. The screen text then starts with the toolbar title
        // "Radio" and the first station.
        waitFor(() -> stations.getChildCount() == 2);
        assertTrue(screenText(radio), screenText(radio).startsWith("Radio\nRadio Jazz\n"));
        assertTrue(screenText(radio), screenText(radio).contains("Radio Rock\n"));

        // Child 1 is the second row, Radio Rock, whose station id is 52. Its queue holds 3 tracks.
        stations.getChildAt(1).performClick();
        waitFor(() -> playing(52));
        assertEquals(3, Queue.getInst().size());
        assertEquals("Radio Rock", RadioHelper.getRadioName(Queue.getInst().getCurrentTrackData()));
        // A pause keeps the station on: its list still loops.
        PlayerController.getInst().pause();
        waitFor(() -> PlayerController.getInst().getState() == State.PAUSED);
        // The queue must still repeat ALL while the player is paused.
        assertEquals(Queue.RepeatMode.ALL, Queue.getInst().getRepeatMode());

        radio.findViewById(R.id.listen_muzo_fm).performClick();
        // The drawer's Muzo.fm entry must switch playback to station 666, and the current track
        // must be a MuzoFmTrack.
        waitFor(() -> playing(666) && Queue.getInst().getCurrentTrackData() instanceof MuzoFmTrack);
    }
}
