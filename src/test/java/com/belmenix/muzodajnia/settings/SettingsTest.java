/*
 * Robolectric tests that drive the settings screen through its preference list and check what each
 * setting changes elsewhere in the app. The headset double-click setting decides which way the
 * playback queue moves, the chosen save folder receives the next download, the contact entry sends
 * a message to the stub server, and the licences entry opens a text for every licence. The helpers
 * tap and choose find the framework PreferenceFragment and click its list rows and dialogs.
 * Folders is a small DocumentsProvider backed by files under external storage. Each test gets a
 * new ActivitySettings from openSettings, and reset clears the Queue singleton and Config's static
 * save-tree field so no state carries into the next test.
 */
package com.belmenix.muzodajnia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.provider.DocumentsContract.Document;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.MediaButtonsReceiver;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.AppTest;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.download.ServiceDownload;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * waitFor, login, bindAudioService and server are inherited from AppTest and used throughout.
 */
public class SettingsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivitySettings settings;

    @Before
    public void openSettings() {
        // setup() takes the activity through create, start and resume, so its fragment and list
        // view exist before tap looks for them.
        settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
    }

    @After
    public void reset() {
        // Queue is a process-wide singleton, so tracks queued in one test would still be current
        // in the next without this.
        Queue.getInst().clear();
        // Config keeps the chosen tree URI in the static field mSaveTreeUri; nulling it by
        // reflection undoes the folder picked in chosenFolderIsWhereTheNextDownloadGoes.
        ReflectionHelpers.setStaticField(Config.class, "mSaveTreeUri", null);
    }

    /** Taps the entry with this key in the list of the activity's PreferenceFragment. */
    private static void tap(Activity activity, String key) {
        waitFor(() -> true);
        // android.R.id.list is the id of the ListView that a framework PreferenceFragment shows
        // its preferences in.
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are matched by preference key, and the instanceof check skips any adapter item
            // that is not a Preference.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // A row view is built for position i and clicked with i as both position and id,
                // so the list runs the preference's own click handling as a finger tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                waitFor(() -> true);
                return;
            }
        }
        // No row with the key fails the test and names the key.
        throw new AssertionError("no preference " + key);
    }

    private static PreferenceFragment fragment(Activity activity) {
        // The framework fragment manager is searched, not the androidx one, because the fragment
        // sought is an android.preference.PreferenceFragment; the first one found is returned.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragment) return (PreferenceFragment) f;
        }
        throw new AssertionError("no preferences");
    }

    private void choose(String key, String entry) {
        tap(settings, key);
        // Tapping a ListPreference opens its choice dialog, so the newest AlertDialog is the one
        // just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListPreference preference = (ListPreference) fragment(settings).findPreference(key);
        // Entries are the labels shown in the dialog, in dialog row order, so a label's index is
        // its row; the second label, for example, is row 1.
        int index = List.of(preference.getEntries()).indexOf(entry);
        // A null view is enough here, because the click is handled by position.
        dialog.getListView().performItemClick(null, index, index);
        waitFor(() -> true);
    }

    /** The headset's key events as the system hands them to the session's media button receiver. */
    private void headsetDoubleClick() {
        // Two presses, each a down event and then an up event with 50 ms of main-looper time after
        // each, make up the double click.
        for (int i = 0; i < 2; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                // The receiver is called directly with the intent the system would deliver for a
                // headset hook key.
                new MediaButtonsReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // The extra 600 ms of looper time after the last release lets any delayed message posted
        // by the receiver fire before the queue is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void headsetDoubleClickDoesWhatTheSettingSays() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every data source reports a duration of 180 000 ms and no preparation delay, so the
        // track paths below can be played without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        bindAudioService();
        List<TrackInterface> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            tracks.add(new LocalTrack.Builder().withId(i).withTrackTitle("Utwór " + i).withArtistName("Ala")
                    .withPath(new File(app.getFilesDir(), i + ".mp3").getPath()).withDurationMillis(180_000).build());
        }
        // Starting at index 1 puts the middle of three tracks on, so a step back gives 0 and a
        // step forward from there gives 1 again.
        PlayerController.getInst().playAll(tracks, 1);
        waitFor(() -> Queue.getInst().size() == 3 && Queue.getInst().getCurrentIndex() == 1);

        // After this choice a double click must move the current index from 1 to 0.
        choose("pref_headset_double_click", "Poprzedni utwór");
        headsetDoubleClick();
        waitFor(() -> Queue.getInst().getCurrentIndex() == 0);

        choose("pref_headset_double_click", "Następny utwór");
        // The preference's summary shows the label of the chosen entry.
        assertEquals("Następny utwór", fragment(settings).findPreference("pref_headset_double_click").getSummary());
        headsetDoubleClick();
        // Same gesture, other setting: the index goes from 0 back to 1.
        waitFor(() -> Queue.getInst().getCurrentIndex() == 1);
    }

    @Test
    public void chosenFolderIsWhereTheNextDownloadGoes() throws Exception {
        // Registering Folders under the external storage documents authority makes the content
        // resolver send the tree URI below to it.
        Robolectric.buildContentProvider(Folders.class).create(Folders.info());
        tap(settings, "pref_save_folder");
        // Robolectric records the started activity instead of opening a picker, so the test can
        // check its action and answer it.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Folders.file maps the document id "primary:Muzyka" to the Muzyka folder of external
        // storage.
        Uri tree = DocumentsContract.buildTreeDocumentUri(Folders.AUTHORITY, "primary:Muzyka");
        // The picker's answer is fed back as if that folder had been chosen.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, Config.getSaveTreeUri());
        // The app has taken a persistable permission on the tree, so it shows up in the resolver's
        // persisted permissions.
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // The summary shows the real path worked out from the tree URI, not the URI itself.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Muzyka").getPath(),
                fragment(settings).findPreference("pref_save_folder").getSummary());

        // The account is given an active subscription and a download limit of 5 before the
        // download.
        StubServer.Account account = login("folder@example.com");
        account.subscriptionStatus = "ACTIVE";
        account.limit = 5;
        DownloadTrack track = new DownloadTrack(new RemoteQueries.GetTrackInfo().withTrackId(101).getData());
        ServiceDownload download = Robolectric.setupService(ServiceDownload.class);
        // 0 means still running, 1 success and -1 failure, as set by onDownloadFinished.
        AtomicInteger result = new AtomicInteger();
        download.addOnDownloadStateListener(new ServiceDownload.OnDownloadStateListener() {
            public void onDownloadStarted(AudioTrack t) { }
            public void onProgressChanged(AudioTrack t, float progress) { }
            public void onDownloadFinished(AudioTrack t, Boolean success, int errorCode) { result.set(success ? 1 : -1); }
        });
        download.download(track);
        waitFor(() -> result.get() != 0);
        assertEquals(1, result.get());
        // The chosen folder must end up with exactly one non-empty .mp3 file, which Folders
        // created through createDocument and wrote through openDocument.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Muzyka").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp3") && files[0].length() > 0);
    }

    @Test
    public void contactFormSendsTheMessageAndRefusesAnEmptyOne() {
        tap(settings, "pref_contact");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        Activity contact = Robolectric.buildActivity(ActivityContact.class, intent).setup().get();
        // Messages are counted first, so the check works however many messages earlier tests left
        // on the shared server.
        int before = server.contactMessages.size();

        ((EditText) contact.findViewById(R.id.email)).setText("jan@example.com");
        // The first send has an email but no message, so it must be refused with a toast.
        contact.findViewById(R.id.send_button).performClick();
        waitFor(() -> true);
        assertEquals(app.getString(R.string.empty_message_not_allowed), ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.message)).setText("Dzień dobry, pytanie o album.");
        contact.findViewById(R.id.send_button).performClick();
        waitFor(() -> server.contactMessages.size() > before);
        assertEquals(before + 1, server.contactMessages.size());
        // The new message is the one at index before, and its text must hold the typed message.
        assertTrue(String.valueOf(((List<?>) server.contactMessages).get(before)).contains("Dzień dobry, pytanie o album."));
        // The sent toast can come after the server has the message, so it is waited for
        // separately.
        waitFor(() -> app.getString(R.string.message_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void licencesListOpensEachLicenceText() {
        tap(settings, "pref_licenses");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityOpenSources.class.getName(), intent.getComponent().getClassName());
        Activity licences = Robolectric.buildActivity(ActivityOpenSources.class, intent).setup().get();
        waitFor(() -> true);
        PreferenceFragment list = fragment(licences);
        int count = list.getPreferenceScreen().getPreferenceCount();
        // The licences screen must list exactly 19 entries.
        assertEquals(19, count);
        for (int i = 0; i < count; i++) {
            // Each entry is tapped by its key; the text screen it opens must have a non-blank body
            // and a non-empty title.
            tap(licences, list.getPreferenceScreen().getPreference(i).getKey());
            Intent open = shadowOf(licences).getNextStartedActivity();
            Activity text = Robolectric.buildActivity(ActivityRawTextView.class, open).setup().get();
            assertFalse(((TextView) text.findViewById(android.R.id.text1)).getText().toString().trim().isEmpty());
            assertFalse(((TextView) text.findViewById(android.R.id.title)).getText().toString().isEmpty());
        }
    }

    /** The phone's external storage documents provider as the folder picker leaves it: "primary:dir" is that folder of external storage. */
    public static class Folders extends DocumentsProvider {
        /**
         * The platform's external storage documents authority, so tree URIs built for it resolve
         * to this provider.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";

        /**
         * The provider is exported with grantUriPermissions, so the app can take a persistable
         * permission on a tree it was handed; reading and writing need MANAGE_DOCUMENTS.
         */
        static ProviderInfo info() {
            ProviderInfo info = new ProviderInfo();
            info.authority = AUTHORITY;
            info.exported = true;
            info.grantUriPermissions = true;
            info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
            return info;
        }

        private static File file(String documentId) {
            // Everything after the first colon is a path under external storage, e.g.
            // "primary:Muzyka/a.mp3" becomes Muzyka/a.mp3 there; an id with no colon gives indexOf
            // -1, so the whole id is used.
            return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are listed.
            return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) {
            File file = file(documentId);
            MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
                    Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS});
            // A regular file is reported as writable audio/mpeg; anything else, including a path
            // that does not exist yet, is reported as a directory that children can be created in.
            cursor.addRow(new Object[]{documentId, file.isFile() ? "audio/mpeg" : Document.MIME_TYPE_DIR, file.getName(),
                    file.isFile() ? Document.FLAG_SUPPORTS_WRITE : Document.FLAG_DIR_SUPPORTS_CREATE});
            return cursor;
        }

        @Override
        public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
            // No children are ever listed.
            return new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
        }

        @Override
        public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
            // Child ids join the parent id and display name with a slash, e.g. "primary:Muzyka"
            // and "a.mp3" give "primary:Muzyka/a.mp3".
            String documentId = parentDocumentId + "/" + displayName;
            try {
                // Missing parent folders are made first, so creating the file works even before
                // the chosen folder exists.
                file(documentId).getParentFile().mkdirs();
                file(documentId).createNewFile();
            } catch (IOException e) {
                // The method may only throw FileNotFoundException, so an IOException is rethrown
                // as one with the same message.
                throw new FileNotFoundException(e.getMessage());
            }
            return documentId;
        }

        @Override
        public boolean isChildDocument(String parentDocumentId, String documentId) {
            // The trailing slash in the prefix keeps "primary:Muzyka2/a" from counting as a child
            // of "primary:Muzyka".
            return documentId.startsWith(parentDocumentId + "/");
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
            // The mode string, such as "w" or "rw", is turned into ParcelFileDescriptor flags
            // before the file is opened.
            return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
