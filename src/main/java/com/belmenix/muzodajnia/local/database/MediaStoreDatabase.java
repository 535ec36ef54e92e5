/*
 * Gives static access to the device's external audio media store through the application's content
 * resolver. getQueryable wraps the audio table so the nested query classes can hand it to the
 * matching LocalQueries queries. QueryTrackInfo resolves a file URI to a track by trying
 * queryTrackForPath several ways, with a blocking media scan in between. remove deletes a track
 * row by id, and QueryLocalPlaylists lists playlists, optionally filtered by name. Every cursor
 * opened here is closed in a finally block through LocalQueries.closeCursorSilently.
 */
package com.belmenix.muzodajnia.local.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Playlist;
import com.belmenix.muzodajnia.local.database.query.ContentResolverQueryable;
import com.belmenix.muzodajnia.local.database.query.Queryable;
import com.belmenix.muzodajnia.track.LocalTrack;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class MediaStoreDatabase {
    /**
     * Shared by getQueryable, queryTrackForPath and remove, so all track reads and deletes here go
     * to the same external audio table.
     */
    static final Uri DB_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    static final Uri ALBUM_ART_DB_URI = Uri.parse("content://media/external/audio/albumart");
    private static final Uri PLAYLIST_DB_URI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    /**
     * The bound argument is wrapped in SQL wildcards, so a query "rock" matches a playlist named
     * "Classic rock mix". The text is bound rather than spliced into the SQL, but any % or _ it
     * contains still acts as a wildcard.
     */
    private static final String PLAYLIST_NAME_SELECTION = "name LIKE '%' || ? || '%'";

    /**
     * Each call builds a new Queryable over the current application context's resolver and DB_URI.
     */
    public static Queryable getQueryable() {
        return new ContentResolverQueryable(MuzodajniaApp.getContext().getContentResolver(), DB_URI);
    }

    /**
     * Returns the first row whose _data column equals path exactly, or null when no row matches or
     * the resolver returns no cursor. Because the match is exact, the same file under another
     * mount prefix is not found, which is why QueryTrackInfo retries with a rewritten path.
     */
    public static LocalTrack queryTrackForPath(String path) {
        ContentResolver cr = MuzodajniaApp.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(DB_URI, LocalQueries.TRACK_COLUMNS, "_data=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return LocalQueries.makeLocalTrack(cursor);
            }
        } finally {
            // Runs even when makeLocalTrack throws, so the cursor is released on every exit.
            LocalQueries.closeCursorSilently(cursor);
        }
        return null;
    }

    private static Uri scanFileSynch(Uri path) {
        // Blocks until the media scanner reports the file, for at most 10 seconds
        Context context = MuzodajniaApp.getContext();
        // Capacity one is enough because the scanner reports a single file; offer never blocks the
        // scanner's callback thread.
        final BlockingQueue<Uri> queue = new ArrayBlockingQueue<Uri>(1);
        MediaScannerConnection.scanFile(context, new String[]{path.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        queue.offer(uri);
                    }
                });
        try {
            // Returns null when the ten seconds pass without a callback, or when the wait is
            // interrupted.
            return queue.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return null;
    }

    /**
     * The row is deleted only if a track with this id exists in the media store. notifyChange and
     * the ConditionalDownloadController removal run in every case, so observers are told and the
     * download entry is removed even for tracks with no media store row.
     */
    public static void remove(TrackInterface track) {
        long trackId = track.getId();
        LocalTrack localTrack = LocalQueries.queryTrackForId(getQueryable(), trackId);
        if (localTrack != null) {
            MuzodajniaApp.getContext().getContentResolver().delete(MediaStoreDatabase.DB_URI, "_id=?", new String[]{String.valueOf(trackId)});
        }
        MuzodajniaApp.getContext().getContentResolver().notifyChange(MediaStoreDatabase.DB_URI, null);
        ConditionalDownloadController.getInstance().remove(track);
    }

    /**
     * Each nested Query class binds a LocalQueries query to the media store queryable, so callers
     * can create it without arguments.
     */
    public static class QueryAllTracks extends LocalQueries.QueryAllTracks {
        public QueryAllTracks() {
            super(MediaStoreDatabase.getQueryable());
        }
    }

    public static class QueryAllAlbums extends LocalQueries.QueryAllAlbums {
        public QueryAllAlbums() {
            super(MediaStoreDatabase.getQueryable());
        }
    }

    public static class QueryAllArtists extends LocalQueries.QueryAllArtists {
        public QueryAllArtists() {
            super(MediaStoreDatabase.getQueryable());
        }
    }

    public static class QueryAlbumsForArtist extends LocalQueries.QueryAlbumsForArtist {
        public QueryAlbumsForArtist() {
            super(MediaStoreDatabase.getQueryable());
        }
    }

    public static class QueryTracksForArtist extends LocalQueries.QueryTracksForArtist {
        public QueryTracksForArtist() {
            super(MediaStoreDatabase.getQueryable());
        }
    }

    /**
     * Looks up a single track for a file URI, returning null if every attempt fails.
     */
    public static class QueryTrackInfo implements
            SingleDataRequestInterface<LocalTrack> {

        private Uri mFileUri;

        public QueryTrackInfo(Uri fileUri) {
            mFileUri = fileUri;
        }

        @Override
        public LocalTrack getData() throws IOException {
            LocalTrack result = queryTrackForPath(Uri.decode(mFileUri.getPath()));
            if (result == null) {
                // Retries with each "/sdcard/" rewritten, so "/sdcard/Music/a.mp3" is looked up as
                // "/storage/emulated/0/Music/a.mp3".
                result = queryTrackForPath(Uri.decode(mFileUri.getPath()).replace("/sdcard/", "/storage/emulated/0/"));
                if (result == null) {
                    // scan file synch, can fail on timeout
                    Uri newUri = scanFileSynch(mFileUri);
                    // After the scan, the original path is tried first, because the scan may have
                    // just added the row.
                    result = queryTrackForPath(Uri.decode(mFileUri.getPath()));
                    // The id at the end of the scanner's URI is the last resort; it is skipped
                    // when the scan timed out and returned null.
                    if (newUri != null && result == null) {
                        // query again by the id in the uri reported by the scanner
                        result = LocalQueries.queryTrackForId(getQueryable(), ContentUris.parseId(newUri));
                    }
                }
            }
            return result;
        }
    }

    /**
     * Reads every row in one pass; because isPaginable returns false, the offset and limit
     * arguments are ignored.
     */
    public static class QueryLocalPlaylists implements DataRequestInterface<Playlist> {
        private String mQuery;

        @Override
        public List<Playlist> getData(int dataOffset,
                                      int limit) throws IOException {
            List<Playlist> results = new LinkedList<>();
            ContentResolver cr = MuzodajniaApp.getContext().getContentResolver();
            Cursor cursor = null;
            String[] columns = new String[]{MediaStore.Audio.Playlists._ID,
                    MediaStore.Audio.Playlists.NAME};
            try {
                // A null query lists all playlists; otherwise names are matched with
                // PLAYLIST_NAME_SELECTION.
                if (mQuery != null) {
                    cursor = cr.query(PLAYLIST_DB_URI, columns, PLAYLIST_NAME_SELECTION, new String[]{mQuery}, null);
                } else {
                    cursor = cr.query(PLAYLIST_DB_URI, columns, null, null, null);
                }
                // A null cursor yields an empty list rather than an error.
                while (cursor != null && cursor.moveToNext()) {
                    Playlist playlist = new Playlist();
                    playlist.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    playlist.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    results.add(playlist);
                }

            } catch (Exception e) {
                // Any exception only prints its trace, so the caller gets whatever rows were read
                // before the failure; for example, a failure on the third row returns the first
                // two playlists.
                e.printStackTrace();
            } finally {
                LocalQueries.closeCursorSilently(cursor);
            }

            return results;
        }

        @Override
        public boolean isPaginable() {
            return false;
        }

        /**
         * Fluent setter; passing null switches back to listing every playlist.
         */
        public QueryLocalPlaylists withQuery(String query) {
            mQuery = query;
            return this;
        }
    }
}
