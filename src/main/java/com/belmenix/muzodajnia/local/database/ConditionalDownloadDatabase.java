/*
 * Stores conditional-download tracks in one SQLite file per logged-in user. One table holds track
 * rows shaped like media-store columns; the other holds album images keyed by album id. The nested
 * query classes reuse the generic LocalQueries over the tracks table and then post-process the
 * results. Track results are rebuilt as ConditionalDownloadLocalTrack with the album image
 * attached, and album results get an Image built from that same string. The helper is opened
 * lazily for the current user and kept until release. While nobody is logged in, every read
 * returns nothing and every write does nothing.
 */
package com.belmenix.muzodajnia.local.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.local.database.query.Queryable;
import com.belmenix.muzodajnia.local.database.query.SQLiteDatabaseQueryable;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.LogUtils;
import com.belmenix.muzodajnia.util.Logg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConditionalDownloadDatabase {
    private static final String TAG = "n7.CDDB";
    /**
     * Open helper for the user who was logged in when it was created; null before first use and
     * after release.
     */
    private DbHelper mDbHelper;

    private static final class Holder {
        private static final ConditionalDownloadDatabase INSTANCE = new ConditionalDownloadDatabase();
    }

    interface AlbumImagesColumns {
        String ALBUM_IMAGE = "album_image";
        String ID = "_id";
    }

    private interface Tables {
        String ALBUM_IMAGES = "album_images";
        String TRACKS = "tracks";
    }

    public static ConditionalDownloadDatabase getInstance() {
        return Holder.INSTANCE;
    }

    public ConditionalDownloadLocalTrack queryTrackForId(long trackId) {
        return makeConditionalDownloadLocalTrack(LocalQueries.queryTrackForId(getTracksQueryable(), trackId));
    }

    private ConditionalDownloadLocalTrack makeConditionalDownloadLocalTrack(LocalTrack track) {
        // A missing track stays null instead of being wrapped.
        if (track == null) {
            return null;
        }
        // Each wrapped track costs one extra query on album_images; if the album has no image row,
        // the image stays null.
        String albumImage = queryImage(track.getAlbumId());
        Logg.v(TAG, "Image for " + track.getArtistId() + ": " + albumImage);
        return new ConditionalDownloadLocalTrack(new LocalTrack.Builder(track).withAlbumImage(albumImage).build());
    }

    private static void setImages(List<Album> albums) {
        ConditionalDownloadDatabase database = getInstance();
        for (Album album : albums) {
            // One image query per album; the same string fills all three Image fields.
            String albumImage = database.queryImage(album.id);
            album.image = new Image(albumImage, albumImage, albumImage);
        }
    }

    private synchronized Queryable getTracksQueryable() {
        DbHelper dbHelper = getDbHelper();
        if (dbHelper != null) {
            // A new queryable over the tracks table is built on each call, tied to the helper that
            // is open at that moment.
            return new SQLiteDatabaseQueryable(dbHelper.getReadableDatabase(), Tables.TRACKS);
        }
        // No logged-in user: queries return no cursor
        return new Queryable() {
            @Override
            public Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder) {
                return null;
            }
        };
    }

    /**
     * The artist list needs no post-processing, so the base query is used as is.
     */
    public static class QueryAllArtists extends LocalQueries.QueryAllArtists {
        public QueryAllArtists() {
            super(ConditionalDownloadDatabase.getInstance().getTracksQueryable());
        }
    }

    public static class QueryAllAlbums extends LocalQueries.QueryAllAlbums {
        public QueryAllAlbums() {
            super(ConditionalDownloadDatabase.getInstance().getTracksQueryable());
        }

        @Override
        public List<Album> getData(int offset, int limit) throws IOException {
            List<Album> albums = super.getData(offset, limit);
            ConditionalDownloadDatabase.setImages(albums);
            return albums;
        }
    }

    public static class QueryAlbumsForArtist extends LocalQueries.QueryAlbumsForArtist {
        public QueryAlbumsForArtist() {
            super(ConditionalDownloadDatabase.getInstance().getTracksQueryable());
        }

        @Override
        public List<Album> getData(int offset, int limit) throws IOException {
            List<Album> albums = super.getData(offset, limit);
            ConditionalDownloadDatabase.setImages(albums);
            return albums;
        }
    }

    public static class QueryAllTracks extends LocalQueries.QueryAllTracks {
        public QueryAllTracks() {
            super(ConditionalDownloadDatabase.getInstance().getTracksQueryable());
        }

        @Override
        public List<LocalTrack> getData(int offset, int limit) throws IOException {
            return ConditionalDownloadDatabase.getConditionalDownloadLocalTracks(super.getData(offset, limit));
        }
    }

    public static class QueryTracksForArtist extends LocalQueries.QueryTracksForArtist {
        public QueryTracksForArtist() {
            super(ConditionalDownloadDatabase.getInstance().getTracksQueryable());
        }

        @Override
        public List<LocalTrack> getData(int offset, int limit) throws IOException {
            return ConditionalDownloadDatabase.getConditionalDownloadLocalTracks(super.getData(offset, limit));
        }
    }

    private static List<LocalTrack> getConditionalDownloadLocalTracks(List<LocalTrack> tracks) {
        // Keeps the input order and size; null entries stay null.
        List<LocalTrack> localTracks = new ArrayList<>(tracks.size());
        ConditionalDownloadDatabase database = getInstance();
        for (LocalTrack track : tracks) {
            localTracks.add(database.makeConditionalDownloadLocalTrack(track));
        }
        Logg.v(TAG, "Converted: " + LogUtils.toMultilineString(localTracks));
        return localTracks;
    }

    /**
     * With no logged-in user this does nothing. With CONFLICT_REPLACE,
     * re-inserting the same track id or album id overwrites the row.
     */
    public synchronized void insert(ConditionalDownloadLocalTrack track) {
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) {
            return;
        }
        ContentValues trackValues = makeTrackRow(track);
        Logg.v(TAG, "Inserting track " + trackValues);
        database.insertWithOnConflict(Tables.TRACKS, null, trackValues, SQLiteDatabase.CONFLICT_REPLACE);
        // The image row is keyed by album id, so each track insert for an album rewrites that
        // album's single image row with the latest value.
        ContentValues imageValues = makeImageRow(track);
        Logg.v(TAG, "Inserting image " + imageValues);
        database.insertWithOnConflict(Tables.ALBUM_IMAGES, null, imageValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void remove(long trackId) {
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) {
            return;
        }
        // The album id must be read before the track row is deleted, because it decides whether
        // the album's image row can be removed too.
        Long albumId = null;
        Cursor cursor = database.query(Tables.TRACKS, new String[]{"album_id"}, "_id=?", new String[]{String.valueOf(trackId)}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    albumId = cursor.getLong(0);
                }
            } finally {
                LocalQueries.closeCursorSilently(cursor);
            }
        }
        database.delete(Tables.TRACKS, "_id LIKE ?", new String[]{String.valueOf(trackId)});
        // Example: album 7 has tracks 1 and 2. Removing track 1 leaves one row for album 7, so its
        // image stays. Removing track 2 then counts zero rows and drops the image.
        if (albumId != null && DatabaseUtils.queryNumEntries(database, Tables.TRACKS, "album_id=?", new String[]{String.valueOf(albumId)}) == 0) {
            database.delete(Tables.ALBUM_IMAGES, "_id LIKE ?", new String[]{String.valueOf(albumId)});
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        /**
         * Schema version passed to SQLiteOpenHelper; onCreate runs only when the database file is
         * first created.
         */
        static final int DATABASE_VERSION = 1;

        private static class CrashlyticsLoggingDatabaseErrorHandler implements DatabaseErrorHandler {
            @Override
            public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                // Only reports the corruption to the crash log; it does nothing else with the
                // database.
                CrashlyticsLog.logException(new Throwable("Database corruption: " + sqLiteDatabase));
            }
        }

        DbHelper(Context context, String dbFilename) {
            super(context, dbFilename, null, DATABASE_VERSION, new CrashlyticsLoggingDatabaseErrorHandler());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tracks table uses media-store column names such as _id, _data and is_music, so
            // the shared LocalQueries can read it the same way.
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER)", Tables.TRACKS, "_id", "artist_id", "artist", "album_id", "album", "track", "title", "album_artist", "duration", "_data", "date_added", "is_music", "is_podcast"));
            db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s STRING)", Tables.ALBUM_IMAGES, "_id", "album_image"));
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
    }

    // One database file per logged-in user; null while nobody is logged in
    private synchronized DbHelper getDbHelper() {
        if (this.mDbHelper == null && LoginHelper.getInstance().isLogged()) {
            // Example: current user u42 gives the file ConditionalDownload_u42.db. After a user
            // switch, the old helper stays in use until release is called.
            String dbName = String.format("ConditionalDownload_%s.db", LoginHelper.getInstance().getCurrentUser());
            this.mDbHelper = new DbHelper(MuzodajniaApp.getContext(), dbName);
        }
        return this.mDbHelper;
    }

    private SQLiteDatabase getReadableDatabase() {
        DbHelper dbHelper = getDbHelper();
        if (dbHelper == null) {
            return null;
        }
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        DbHelper dbHelper = getDbHelper();
        if (dbHelper == null) {
            return null;
        }
        return dbHelper.getWritableDatabase();
    }

    public synchronized void release() {
        // Closing and dropping the helper lets the next access open the file for whoever is logged
        // in at that time.
        if (this.mDbHelper != null) {
            this.mDbHelper.close();
            this.mDbHelper = null;
        }
    }

    private ContentValues makeImageRow(ConditionalDownloadLocalTrack track) {
        ContentValues cv = new ContentValues();
        cv.put(AlbumImagesColumns.ID, Long.valueOf(track.getAlbumId()));
        cv.put("album_image", track.getAlbumImage());
        return cv;
    }

    private ContentValues makeTrackRow(ConditionalDownloadLocalTrack track) {
        ContentValues cv = new ContentValues();
        // _data holds the relative path given when the track was added.
        cv.put("_id", Long.valueOf(track.getId()));
        cv.put("artist_id", Long.valueOf(track.getArtistId()));
        cv.put("artist", track.getArtistName());
        cv.put("album_id", Long.valueOf(track.getAlbumId()));
        cv.put("album", track.getAlbumTitle());
        cv.put("track", Long.valueOf(track.getNumber()));
        cv.put("title", track.getTrackTitle());
        cv.put("duration", Long.valueOf(track.getDurationMillis()));
        cv.put("_data", track.getRelativePath());
        // Every stored row is marked as music.
        cv.put("is_music", Integer.valueOf(1));
        cv.put("date_added", Long.valueOf(track.getDateAdded()));
        return cv;
    }

    private String queryImage(long albumId) {
        // Returns null when no user is logged in, when the query yields no cursor, or when the
        // album has no row.
        SQLiteDatabase database = getReadableDatabase();
        if (database == null) {
            return null;
        }
        Cursor cursor = database.query(Tables.ALBUM_IMAGES, new String[]{"_id", "album_image"}, "_id=?", new String[]{String.valueOf(albumId)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex("album_image");
            return cursor.getString(index);
        } finally {
            LocalQueries.closeCursorSilently(cursor);
        }
    }
}
