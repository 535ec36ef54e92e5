/*
 * Checks the local library screen against songs inserted into Robolectric's fake MediaStore.
 * openYourMusic inserts three songs on two albums by two artists, sets the storage permission and
 * starts ActivityLocalLibrary. tab finds a page fragment in the pager, and texts collects visible
 * text in view order, which the order assertions compare. The tests cover the artist, album and
 * song tabs, opening an artist or an album, sorting, deleting, play all and the permission prompt.
 * clearQueue empties the shared player queue after each test. The delete test registers
 * PhoneMediaStore under the MediaStore authority so that a delete by selection works.
 */
package com.belmenix.muzodajnia.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumLocal;
import com.belmenix.muzodajnia.artist.FragmentArtistLocal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMusicTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openYourMusic; each test calls that first.
     */
    private ActivityLocalLibrary activity;

    /** Puts a song on the device's MediaStore; date is its date_added in seconds. */
    private void song(String title, String artist, long artistId, String album, long albumId, int no, long date) {
        // artist_id, album_id and track are put by their column names; is_music set to 1 marks the
        // row as music.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put("artist_id", artistId);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put("album_id", albumId);
        v.put("track", no);
        v.put("is_music", 1);
        v.put(MediaStore.Audio.Media.DURATION, 180_000);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // date_added is written with a separate update on the row URI that the insert returned.
        ContentValues d = new ContentValues();
        d.put(MediaStore.Audio.Media.DATE_ADDED, date);
        app.getContentResolver().update(uri, d, null, null);
    }

    /** Burza is the oldest and the first by name, Zima the newest and the last. */
    private void openYourMusic(boolean permitted) {
        // Lato and Zima share artist 1 and album 11 with track numbers 1 and 2. The artist test
        // relies on this when it expects a single album tile.
        song("Burza", "Zespół Bałtyk", 2, "Morze", 22, 1, 1000);
        song("Lato", "Kapela Mazur", 1, "Pory roku", 11, 1, 2000);
        song("Zima", "Kapela Mazur", 1, "Pory roku", 11, 2, 3000);
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        bindAudioService();
        // Every data source reports 180 000 ms, the same as the DURATION column, so Robolectric's
        // media player can prepare any of the songs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        activity = Robolectric.buildActivity(ActivityLocalLibrary.class).setup().get();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // The pages are in the child manager of the fragment tagged MAIN_FRAGMENT_TAG. A missing
        // page throws AssertionError rather than returning null.
        Fragment pager = activity.getSupportFragmentManager().findFragmentByTag(AbsActivityDrawer.MAIN_FRAGMENT_TAG);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private FragmentTracks songs() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> texts(tab(FragmentTracks.class).getView()).size() >= 3);
        return tab(FragmentTracks.class);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view adds nothing, nor do its children. Texts come depth-first in child
        // order, which is the order the assertions compare.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static View row(Fragment fragment, String text) {
        RecyclerView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently laid out as list children are searched.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private List<String> songTitles() {
        List<String> titles = new ArrayList<>(texts(tab(FragmentTracks.class).getView()));
        // Keeps only the three song titles, in screen order, dropping every other text the tab
        // shows.
        titles.retainAll(List.of("Burza", "Lato", "Zima"));
        return titles;
    }

    private void menu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the toolbar item's action directly, without opening the overflow menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
        waitFor(() -> true);
    }

    @After
    public void clearQueue() {
        // Queue is a shared instance, so songs queued here would otherwise carry into the next
        // test.
        Queue.getInst().clear();
    }

    @Test
    public void listsArtistsAlbumsAndSongs() {
        openYourMusic(true);
        waitFor(() -> texts(tab(FragmentArtists.class).getView()).containsAll(List.of("Kapela Mazur", "Zespół Bałtyk")));
        // Artists are expected in name order.
        assertEquals(List.of("Kapela Mazur", "Zespół Bałtyk"), texts(tab(FragmentArtists.class).getView()));
        waitFor(() -> texts(tab(FragmentAlbums.class).getView()).containsAll(List.of("Morze", "Pory roku")));
        List<String> albums = texts(tab(FragmentAlbums.class).getView());
        // Only the relative order of the two albums is checked.
        assertTrue(albums.indexOf("Morze") < albums.indexOf("Pory roku"));
        songs();
        assertEquals(List.of("Burza", "Lato", "Zima"), songTitles());
    }

    @Test
    public void artistOpensItsAlbumsAndTracksAndAnAlbumItsTracks() {
        openYourMusic(true);
        waitFor(() -> texts(tab(FragmentArtists.class).getView()).contains("Kapela Mazur"));
        row(tab(FragmentArtists.class), "Kapela Mazur").performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentArtistLocal.class.getName()) != null
                && texts(activity.getSupportFragmentManager().findFragmentByTag(FragmentArtistLocal.class.getName()).getView())
                .containsAll(List.of("Lato", "Zima", "Pory roku")));
        // Burza is by another artist and must not appear on this artist's page.
        assertFalse(texts(activity.getSupportFragmentManager().findFragmentByTag(FragmentArtistLocal.class.getName()).getView()).contains("Burza"));
        // Its two songs on the album give one album tile.
        assertEquals(1, Collections.frequency(texts(activity.getSupportFragmentManager().findFragmentByTag(FragmentArtistLocal.class.getName()).getView()), "Pory roku"));

        activity.onBackPressed();
        waitFor(() -> texts(tab(FragmentAlbums.class).getView()).contains("Morze"));
        row(tab(FragmentAlbums.class), "Morze").performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentAlbumLocal.class.getName()) != null
                && texts(activity.getSupportFragmentManager().findFragmentByTag(FragmentAlbumLocal.class.getName()).getView()).contains("Burza"));
        // The Morze album page shows only its own song.
        assertFalse(texts(activity.getSupportFragmentManager().findFragmentByTag(FragmentAlbumLocal.class.getName()).getView()).contains("Lato"));
    }

    @Test
    public void sortingByDateAndByNameReordersTheSongs() {
        openYourMusic(true);
        songs();
        menu(R.id.action_sort_date);
        // By date_added, newest first: Zima 3000, Lato 2000, Burza 1000.
        waitFor(() -> songTitles().equals(List.of("Zima", "Lato", "Burza")));
        menu(R.id.action_sort_alph);
        waitFor(() -> songTitles().equals(List.of("Burza", "Lato", "Zima")));
    }

    @Test
    public void deletingASongRemovesItFromTheDeviceAndTheList() {
        // Registered before the activity starts, so the screen's delete goes to PhoneMediaStore.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        openYourMusic(true);
        row(songs(), "Lato").findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the delete item, then confirms in the dialog.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> songTitles().equals(List.of("Burza", "Zima")));
        // The song must be gone from the provider itself, not only from the list.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "title=?", new String[]{"Lato"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void playAllQueuesTheSongsInTheirOrder() {
        openYourMusic(true);
        songs();
        menu(R.id.play_all);
        // Play all must queue all three songs in list order and make the first one current.
        waitFor(() -> Queue.getInst().size() == 3);
        List<String> queued = new ArrayList<>();
        for (TrackInterface t : Queue.getInst().getTracks()) queued.add(t.getTrackTitle());
        assertEquals(List.of("Burza", "Lato", "Zima"), queued);
        assertEquals("Burza", Queue.getInst().getCurrentTrackData().getTrackTitle());
    }

    @Test
    public void withoutThePermissionTheScreenAsksForIt() {
        openYourMusic(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The explanation dialog comes before any request. Confirming it requests
        // READ_EXTERNAL_STORAGE and nothing else.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.need_read_storage_permission)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * Robolectric's fake media provider, except that, as on a phone, a delete on the collection takes a selection
     * (the fake one only deletes by an id in the URI).
     */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Every call except delete goes straight through to this fake provider.
         */
        private final FakeMediaProvider media = new FakeMediaProvider();

        @Override
        public boolean onCreate() {
            // attachInfo gives the wrapped provider this provider's context and runs its onCreate.
            media.attachInfo(getContext(), null);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return media.query(uri, projection, selection, args, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return media.insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return media.update(uri, values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            // Finds the ids that match the selection and deletes each through a URI with that id
            // appended. The total is the number of rows removed, for example 1 for title=Lato.
            try (Cursor c = media.query(uri, new String[]{"_id"}, selection, args, null)) {
                while (c.moveToNext()) count += media.delete(ContentUris.withAppendedId(uri, c.getLong(0)), null, null);
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return media.getType(uri);
        }
    }
}
