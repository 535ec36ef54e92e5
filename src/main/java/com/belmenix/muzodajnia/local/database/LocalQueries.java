/*
 * Reads albums, artists and tracks through a Queryable and turns cursor rows into Album, Artist
 * and LocalTrack objects. Small request classes wrap each read as a DataRequestInterface that
 * loads everything at once. Each list read skips rows whose is_music and is_podcast flags are both
 * zero, and each read closes its cursor in a finally block. Neighbouring albums with the same
 * title and first artist, and artists with the same name, are merged into MergedAlbum and
 * MergedArtist objects that keep every id. The track reads turn those id lists into an IN clause,
 * so picking a merged entry returns the tracks of all its ids.
 */
package com.belmenix.muzodajnia.local.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.local.MergedAlbum;
import com.belmenix.muzodajnia.local.MergedArtist;
import com.belmenix.muzodajnia.local.database.query.Queryable;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class LocalQueries {
    /**
     * Matches titles that contain the bound argument anywhere. The wildcards are joined in SQL, so
     * the argument is passed without percent signs.
     */
    public static final String TRACK_NAME_SELECTION = Columns.TRACK_NAME +" LIKE '%' || ? || '%'";
    public static final String TRACK_ID_SELECTION = Columns.ID +"=?";
    public static final String ARTIST_ID_SELECTION = Columns.ARTIST_ID +"=?";
    public static final String ALBUM_ID_SELECTION = Columns.ALBUM_ID +"=?";

    /**
     * This set has no type flag columns and is used by queryTrackForId, which does no music or
     * podcast filtering. The list reads use the set below because they read both flags.
     */
    public static final String[] TRACK_COLUMNS = {Columns.ID, Columns.ARTIST_ID, Columns.ALBUM_ID, Columns.TRACK_NAME, Columns.ALBUM_NAME, Columns.ARTIST_NAME, Columns.DURATION, Columns.PATH, Columns.DATE_ADDED, Columns.TRACK_NO};
    public static final String[] TRACK_COLUMNS_WITH_TYPE = {Columns.ID, Columns.ARTIST_ID, Columns.ALBUM_ID, Columns.TRACK_NAME, Columns.ALBUM_NAME, Columns.ARTIST_NAME, Columns.DURATION, Columns.PATH, Columns.IS_MUSIC, Columns.IS_PODCAST, Columns.DATE_ADDED, Columns.TRACK_NO};

    /**
     * Finally blocks can call this even when the query threw before a cursor was assigned, or when
     * it returned null.
     */
    public static void closeCursorSilently(Cursor cursor) {
        if(cursor != null) {
            Utils.closeSilently(cursor);
        }
    }

    private static List<Album> getAlbums(Queryable queryable) {
        LinkedList<Album> albums = new LinkedList<>();
        Cursor cursor = null;

        final String[] ALBUM_COLUMNS = {Columns.ALBUM_ID, Columns.ARTIST_ID, Columns.ALBUM_NAME, Columns.ARTIST_NAME, Columns.IS_MUSIC, Columns.IS_PODCAST};

        try {
            // One row per album id, sorted case-insensitively by album title. The merge step below
            // compares each row only with the album added just before it, so it depends on this
            // sort.
            cursor = queryable.query(ALBUM_COLUMNS, "album_id not null", null, "album_id", null, "album COLLATE NOCASE asc");

            while (cursor != null && cursor.moveToNext()) {
                int isMusic = cursor.getInt(cursor.getColumnIndex(Columns.IS_MUSIC));
                int isPodcast = cursor.getInt(cursor.getColumnIndex(Columns.IS_PODCAST));
                // Rows that are neither music nor podcast, for example ringtones or other audio,
                // never reach the result.
                if (isMusic == 0 && isPodcast == 0) {
                    continue;
                }

                Artist artist = new Artist();
                artist.name = cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME));
                artist.id = cursor.getLong(cursor.getColumnIndex(Columns.ARTIST_ID));

                // A blank artist name becomes the localized unknown-artist text. This lets unnamed
                // albums merge with each other, and it means the first artist name compared below
                // is never null.
                if (artist.name == null || artist.name.trim().equals("")) {
                    artist.name = MuzodajniaApp.getContext().getString(R.string.unknown_artist);
                }

                MergedAlbum album = new MergedAlbum();
                album.id = cursor.getLong(cursor.getColumnIndex(Columns.ALBUM_ID));
                album.title = cursor.getString(cursor.getColumnIndex(Columns.ALBUM_NAME));
                album.artists.add(artist);


                if (albums.size() > 0) {
                    MergedAlbum last = (MergedAlbum) albums.getLast();
                    // A match needs the same title and the same first artist name, ignoring case.
                    // For example, rows with ids 5 and 9 for one title and artist give a single
                    // album with albumIds [5, 9]. A same-titled album by another artist sorted
                    // between them keeps them apart.
                    if (last != null && last.title != null && album.title != null && last.title.equalsIgnoreCase(album.title) && last.artists != null && album.artists != null && last.artists.get(0).name.equalsIgnoreCase(album.artists.get(0).name)) {
                        // The list starts with the album's own id, so it holds every id. A null
                        // albumIds means the album has a single id, and getAllTracks checks for
                        // that.
                        if (last.albumIds == null) {
                            last.albumIds = new LinkedList<Long>();
                            last.albumIds.add(last.id);
                        }
                        last.albumIds.add(album.id);
                        continue;
                    }
                }

                // Art is looked up by the first album id. Ids merged in later add no art of their
                // own.
                Uri uri = ContentUris.withAppendedId(MediaStoreDatabase.ALBUM_ART_DB_URI, album.id);
                album.image = new Image();
                if (uri != null)
                    album.image.largeUrl = uri.toString();
                albums.add(album);
            }
        }
        finally {
            closeCursorSilently(cursor);
        }

        return albums;
    }

    private static List<Album> getAlbumsForArtist(Queryable queryable, long artistId) {
        LinkedList<Album> albums = new LinkedList<>();
        Cursor cursor = null;

        final String[] ALBUM_COLUMNS = {Columns.ALBUM_ID, Columns.ARTIST_ID, Columns.ALBUM_NAME, Columns.ARTIST_NAME, Columns.IS_MUSIC, Columns.IS_PODCAST};

        try {
            // Grouping by album_id gives one row per id. No order is requested, so order depends
            // on what the queryable returns.
            cursor = queryable.query(ALBUM_COLUMNS, ARTIST_ID_SELECTION, new String[]{String.valueOf(artistId)}, "album_id", null, null);
            while (cursor != null && cursor.moveToNext()) {
                int isMusic = cursor.getInt(cursor.getColumnIndex(Columns.IS_MUSIC));
                int isPodcast = cursor.getInt(cursor.getColumnIndex(Columns.IS_PODCAST));
                if (isMusic == 0 && isPodcast == 0) {
                    continue;
                }

                // No merging and no unknown-artist replacement here: makeAlbum is used as is, so
                // the artist name may be null.
                albums.add(makeAlbum(cursor));
            }
        }
        finally {
            closeCursorSilently(cursor);
        }

        return albums;
    }

    private static List<Artist> getAllArtists(Queryable queryable) {
        LinkedList<Artist> artists = new LinkedList<>();
        Cursor cursor = null;

        final String[] ARTIST_COLUMNS = {Columns.ARTIST_ID, Columns.ARTIST_NAME, Columns.IS_MUSIC, Columns.IS_PODCAST};
        final String[] ARTIST_COLUMNS_WITH_ALBUM_ARTIST = {Columns.ARTIST_ID, Columns.ARTIST_NAME, Columns.ALBUM_ARTIST, Columns.IS_MUSIC, Columns.IS_PODCAST};

        try {
            boolean useAlbumArtist = true;
            // First try the query that includes the album artist column. If it throws for any
            // reason, retry without it and fall back to the artist name, which also turns off
            // merging by name.
            try {
                cursor = queryable.query(ARTIST_COLUMNS_WITH_ALBUM_ARTIST, "artist_id not null", null, "artist_id", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                useAlbumArtist = false;
                cursor = queryable.query(ARTIST_COLUMNS, "artist_id not null", null, "artist_id", null, null);
            }

            while (cursor != null && cursor.moveToNext()) {
                int isMusic = cursor.getInt(cursor.getColumnIndex(Columns.IS_MUSIC));
                int isPodcast = cursor.getInt(cursor.getColumnIndex(Columns.IS_PODCAST));
                if (isMusic == 0 && isPodcast == 0) {
                    continue;
                }

                MergedArtist artist = new MergedArtist();
                artist.id = cursor.getLong(cursor.getColumnIndex(Columns.ARTIST_ID));

                if (useAlbumArtist) {
                    artist.name = cursor.getString(cursor.getColumnIndex(Columns.ALBUM_ARTIST));
                    if(artist.name == null || artist.name.trim().length() == 0) {
                        artist.name = cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME));
                    }

                    // Each new artist is compared by name, ignoring case, with every artist kept
                    // so far, not just the last one. The unsorted grouped rows therefore still
                    // merge: ids 3 and 7 both named "Queen" give one entry with id 3 and artistIds
                    // [3, 7]. Null names never merge.
                    if (artists.size() > 0) {
                        boolean skip = false;
                        for (Artist a : artists) {
                            MergedArtist ma = (MergedArtist) a;
                            if (ma != null && ma.name != null && artist.name != null && ma.name.equalsIgnoreCase(artist.name)) {
                                if (ma.artistIds == null) {
                                    ma.artistIds = new LinkedList<Long>();
                                    ma.artistIds.add(ma.id);
                                }
                                ma.artistIds.add(artist.id);
                                skip = true;
                                break;
                            }
                        }
                        if (skip) {
                            continue;
                        }
                    }

                    // A blank or whitespace-only album artist was already replaced by the artist
                    // name before the merge check; this fallback repeats that replacement.
                    if (artist.name == null || artist.name.trim().length() == 0) {
                        artist.name = cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME));
                    }
                } else {
                    // Without album artists each artist id stays as its own entry, even when names
                    // repeat.
                    artist.name = cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME));
                }
                artists.add(artist);
            }
        }
        finally {
            closeCursorSilently(cursor);
        }

        // Sorting comes after merging because merging does not depend on order. Artists with null
        // names go to the end, and the rest are ordered by name, ignoring case.
        Collections.sort(artists, new Comparator<Artist>() {
            @Override
            public int compare(Artist artist, Artist artist2) {
                if (artist == null || artist.name == null) return (artist2 == null || artist2.name == null) ? 0 : 1;
                else if (artist2 == null || artist2.name == null)
                    return -1;
                else return artist.name.compareToIgnoreCase(artist2.name);
            }
        });

        return artists;
    }

    private static List<LocalTrack> getAllTracks(Queryable queryable, Album album, TrackQueryMode trackQueryMode, QueryAllTracks.SortType sortType) {
        LinkedList<LocalTrack> tracks = new LinkedList<>();
        Cursor cursor = null;

        final String[] SORT_COLUMNS = TRACK_COLUMNS_WITH_TYPE;

        try {

            // check filters
            if (album != null && trackQueryMode == TrackQueryMode.ALBUM) {
                if (album instanceof MergedAlbum && ((MergedAlbum) album).albumIds != null) {
                    String in = "";
                    MergedAlbum mergedAlbum = (MergedAlbum) album;
                    // Builds a comma-separated id list: [5, 9] becomes "5,9". The values are
                    // longs, so they are put into the clause directly instead of being bound.
                    for (int i = 0 ; i < mergedAlbum.albumIds.size(); i++) {
                        in += String.valueOf(mergedAlbum.albumIds.get(i));
                        if(i < mergedAlbum.albumIds.size() -1) in += ",";
                    }
                    cursor = queryable.query(SORT_COLUMNS, Columns.ALBUM_ID + " in (" + in + ")", null, null, null, Columns.TRACK_NO + " asc");
                } else {
                    cursor = queryable.query(SORT_COLUMNS, ALBUM_ID_SELECTION, new String[]{String.valueOf(album.id)}, null, null, Columns.TRACK_NO + " asc");
                }
            }
            else {
                // A null sort type sorts by name. DATE_ADDED lists the newest first. Any sort type
                // other than these three leaves the cursor null and returns an empty list.
                if(sortType == null || sortType == QueryAllTracks.SortType.NAME) {
                    cursor = queryable.query(SORT_COLUMNS, null, null, null, null, Columns.TRACK_NAME + " COLLATE NOCASE asc");
                }
                else if(sortType == QueryAllTracks.SortType.DATE_ADDED) {
                    cursor = queryable.query(SORT_COLUMNS, null, null, null, null, Columns.DATE_ADDED + "  desc");
                }
                else if(sortType == QueryAllTracks.SortType.NUMBER) {
                    cursor = queryable.query(SORT_COLUMNS, null, null, null, null, Columns.TRACK_NO + " asc");
                }
            }


            while (cursor != null && cursor.moveToNext()) {
                int isMusic = cursor.getInt(cursor.getColumnIndex(Columns.IS_MUSIC));
                int isPodcast = cursor.getInt(cursor.getColumnIndex(Columns.IS_PODCAST));
                if (isMusic == 0 && isPodcast == 0) {
                    continue;
                }

                LocalTrack track = makeLocalTrack(cursor);
                // Only a track whose path equals the previous track's path, ignoring case, is
                // dropped. Duplicates are removed only when the sort order puts them next to each
                // other.
                if(tracks.size() > 0 && tracks.getLast().getPath() != null && tracks.getLast().getPath().equalsIgnoreCase(track.getPath())) {
                    continue;
                }
                tracks.add(track);
            }
        }
        finally {
            closeCursorSilently(cursor);
        }
        return tracks;
    }

    private static List<LocalTrack> getTracksForArtist(Queryable queryable, Artist artist) {
        LinkedList<LocalTrack> tracks = new LinkedList<>();
        Cursor cursor = null;

        final String[] SORT_COLUMNS = TRACK_COLUMNS_WITH_TYPE;

        try {

            // check filters
            if (artist instanceof MergedArtist && ((MergedArtist) artist).artistIds != null) {
                String in = "";
                MergedArtist mergedArtist = (MergedArtist) artist;
                for (int i = 0; i < mergedArtist.artistIds.size(); i++) {
                    in += String.valueOf(mergedArtist.artistIds.get(i));
                    if(i < mergedArtist.artistIds.size() -1) in += ",";
                }
                // The ids join into an IN list in the same way as for merged albums. No order is
                // requested and duplicate paths are kept.
                cursor = queryable.query(SORT_COLUMNS, Columns.ARTIST_ID + " in (" + in + ")", null, null, null, null);
            } else {
                cursor = queryable.query(SORT_COLUMNS, ARTIST_ID_SELECTION, new String[]{String.valueOf(artist.id)}, null, null, null);
            }

            while(cursor != null && cursor.moveToNext()) {
                int isMusic = cursor.getInt(cursor.getColumnIndex(Columns.IS_MUSIC));
                int isPodcast = cursor.getInt(cursor.getColumnIndex(Columns.IS_PODCAST));
                if (isMusic == 0 && isPodcast == 0) {
                    continue;
                }

                LocalTrack track = makeLocalTrack(cursor);
                tracks.add(track);
            }
        }
        finally {
            closeCursorSilently(cursor);
        }

        return tracks;
    }

    /**
     * Builds a plain Album with no merge fields from the album columns of the current row. The art
     * URI is the album art URI with the album id appended.
     */
    static Album makeAlbum(Cursor cursor) {
        Artist artist = new Artist();
        artist.name = cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME));
        artist.id = cursor.getLong(cursor.getColumnIndex(Columns.ARTIST_ID));

        Album album = new Album();
        album.id = cursor.getLong(cursor.getColumnIndex(Columns.ALBUM_ID));
        album.title = cursor.getString(cursor.getColumnIndex(Columns.ALBUM_NAME));
        album.artists.add(artist);

        Uri uri = ContentUris.withAppendedId(MediaStoreDatabase.ALBUM_ART_DB_URI, album.id);
        album.image = new Image();
        if(uri != null) {
            album.image.largeUrl = uri.toString();
        }
        return album;
    }

    /**
     * Reads only columns found in both TRACK_COLUMNS and TRACK_COLUMNS_WITH_TYPE, so either column
     * set works. The album id is read once and used for both the track and its art URI.
     */
    static LocalTrack makeLocalTrack(Cursor cursor) {
        long albumId = cursor.getLong(cursor.getColumnIndex(Columns.ALBUM_ID));

        LocalTrack.Builder trackBuilder = new LocalTrack.Builder()
                .withId(cursor.getLong(cursor.getColumnIndex(Columns.ID)))
                .withTrackTitle(cursor.getString(cursor.getColumnIndex(Columns.TRACK_NAME)))
                .withPath(cursor.getString(cursor.getColumnIndex(Columns.PATH)))
                .withDurationMillis(cursor.getLong(cursor.getColumnIndex(Columns.DURATION)))
                .withAlbumTitle(cursor.getString(cursor.getColumnIndex(Columns.ALBUM_NAME)))
                .withAlbumId(albumId)
                .withArtistName(cursor.getString(cursor.getColumnIndex(Columns.ARTIST_NAME)))
                .withArtistId(cursor.getLong(cursor.getColumnIndex(Columns.ARTIST_ID)))
                .withDateAdded(cursor.getLong(cursor.getColumnIndex(Columns.DATE_ADDED)))
                .withNumber(cursor.getLong(cursor.getColumnIndex(Columns.TRACK_NO)));

        Uri uri = ContentUris.withAppendedId(MediaStoreDatabase.ALBUM_ART_DB_URI, albumId);
        if(uri != null) {
            trackBuilder.withAlbumImage(uri.toString());
        }
        return trackBuilder.build();
    }

    /**
     *
     * @param queryable query factory
     * @param id ID of local track to search for
     * @return local track for id or null, when not found
     */
    public static LocalTrack queryTrackForId(Queryable queryable, long id) {
        Cursor cursor = null;

        try {
            // Only the first row is used, and type flags are not checked, so a track of any type
            // can be returned.
            cursor = queryable.query(TRACK_COLUMNS, TRACK_ID_SELECTION, new String[]{String.valueOf(id)}, null, null, null);
            if(cursor != null && cursor.moveToFirst())
                return makeLocalTrack(cursor);
            else return null;
        }
        finally {
            closeCursorSilently(cursor);
        }
    }

    /////// REQUESTS

    abstract static class QueryRequest<T> implements DataRequestInterface<T> {
        /**
         * The single data source that every subclass's getData reads through.
         */
        private final Queryable mQueryable;

        public QueryRequest(Queryable queryable) {
            mQueryable = queryable;
        }

        protected Queryable getQueryable() {
            return mQueryable;
        }

        /**
         * Every request loads the whole result at once; offset and limit are ignored.
         */
        @Override public boolean isPaginable() {
            return false;
        }
    }

    public static class QueryAllAlbums extends QueryRequest<Album> {
        public QueryAllAlbums(Queryable queryable) {
            super(queryable);
        }

        /**
         * Offset and limit are not used, and each call runs the full query again.
         */
        @Override public List<Album> getData(int offset, int limit) throws IOException {
            return getAlbums(getQueryable());
        }
    }

    public static class QueryAllArtists extends QueryRequest<Artist> {
        public QueryAllArtists(Queryable queryable) {
            super(queryable);
        }

        @Override public List<Artist> getData(int offset, int limit) throws IOException {
            return getAllArtists(getQueryable());
        }
    }

    public static class QueryAllTracks extends QueryRequest<LocalTrack> {
        /**
         * NAME sorts titles A to Z ignoring case, NUMBER sorts by track number in ascending order,
         * and DATE_ADDED sorts newest first. The sort applies only outside album mode, since album
         * mode always orders by track number.
         */
        public enum SortType { NAME, NUMBER, DATE_ADDED }

        /**
         * The default mode ignores mAlbum. A null mSort sorts by name.
         */
        private TrackQueryMode mMode = TrackQueryMode.EVERYTHING;
        private Album mAlbum;
        private SortType mSort;

        public QueryAllTracks(Queryable queryable) {
            super(queryable);
        }

        public QueryAllTracks withSort(SortType sortType)
        {
            mSort = sortType;
            return this;
        }

        /**
         * Album mode needs a non-null album. Otherwise the whole library is returned.
         */
        public QueryAllTracks withQuery(Album album, TrackQueryMode trackQueryMode) {
            mAlbum = album;
            mMode = trackQueryMode;
            return this;
        }

        @Override public List<LocalTrack> getData(int offset, int limit) throws IOException {
            return getAllTracks(getQueryable(), mAlbum, mMode, mSort);
        }
    }

    public static class QueryTracksForArtist extends QueryRequest<LocalTrack> {
        private Artist mArtist;

        public QueryTracksForArtist(Queryable queryable) {
            super(queryable);
        }

        /**
         * Must be called before getData. The artist's merged ids are used when present, and its
         * single id otherwise.
         */
        public QueryTracksForArtist withQuery(Artist artist) {
            mArtist = artist;
            return this;
        }

        @Override public List<LocalTrack> getData(int offset, int limit) throws IOException {
            return getTracksForArtist(getQueryable(), mArtist);
        }
    }

    public static class QueryAlbumsForArtist extends QueryRequest<Album> {
        /**
         * Stays 0 until withQuery sets it, so the query then looks for artist id 0.
         */
        private long mArtistId;

        public QueryAlbumsForArtist(Queryable queryable) {
            super(queryable);
        }

        public QueryAlbumsForArtist withQuery(long artistId) {
            mArtistId = artistId;
            return this;
        }

        @Override public List<Album> getData(int offset, int limit) throws IOException {
            return getAlbumsForArtist(getQueryable(), mArtistId);
        }
    }

    /**
     * Column names matching the Android MediaStore audio table. Every query and every cursor read
     * in this class uses these constants.
     */
    public interface Columns {
        String ID = "_id";
        String ALBUM_ID = "album_id";
        String ALBUM_ARTIST = "album_artist";
        String ARTIST_ID = "artist_id";
        String TRACK_NAME = "title";
        String PATH = "_data";
        String DURATION = "duration";
        String ALBUM_NAME = "album";
        String ARTIST_NAME = "artist";
        String DATE_ADDED = "date_added";
        String TRACK_NO = "track";
        String IS_MUSIC = "is_music";
        String IS_PODCAST = "is_podcast";
        String PLAYLIST_NAME = "name";
    }

    /**
     * ALBUM limits getAllTracks to the given album. EVERYTHING ignores the album and uses the sort
     * type.
     */
    public enum TrackQueryMode { EVERYTHING, ALBUM }
}
