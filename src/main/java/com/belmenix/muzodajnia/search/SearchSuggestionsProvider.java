/*
 * Answers SearchView suggestion queries by calling GetSuggestions synchronously and turning the
 * artists, albums and tracks of the answer, in that order, into rows of an in-memory MatrixCursor.
 * Each row carries a title, an optional subtitle, the kind of item as intent data, and an id or
 * JSON as intent extra data. A failed call yields an empty cursor instead of an error, and writes
 * are refused.
 */
package com.belmenix.muzodajnia.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.SearchAlbum;
import com.belmenix.muzodajnia.js2p.SearchArtist;
import com.belmenix.muzodajnia.js2p.SearchResponse;
import com.belmenix.muzodajnia.js2p.SearchTrack;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Logg;

import java.io.IOException;

/**
 * Suggestions for the toolbar SearchView (res/xml/searchable.xml), from GetSuggestions. A chosen
 * row reaches AbsActivityDrawer.handleIntent as ACTION_SEARCH_LONG_PRESS (the searchable's suggest
 * intent action) with the row's data ARTIST, ALBUM or TRACK and, as EXTRA_DATA_KEY, the artist or
 * album id, or the track as JSON.
 */
public class SearchSuggestionsProvider extends ContentProvider {
    private static final String TAG = "n7.SearchSuggestionsProvider";
    /**
     * The order here fixes the order of the values in each addRow array below.
     */
    private static final String[] COLUMNS = {BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Runs on the SearchView's filter thread; the typed text comes as the only selection argument
     * (searchSuggestSelection).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Created before the call so that the failure path can return it empty.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        SearchResponse response;
        try {
            // getData returns the answer directly, so the query waits here for the network.
            response = new RemoteQueries.GetSuggestions().withQuery(selectionArgs[0]).getData();
        } catch (IOException | MuzodajniaServerException e) {
            Logg.w(TAG, e);
            return cursor;
        }
        if (response.artists.content != null) {
            for (SearchArtist artist : response.artists.content) {
                // The _id is the running row count, so ids run 0, 1, 2 across all three groups;
                // for example, two artists get 0 and 1, and the first album gets 2.
                cursor.addRow(new Object[]{cursor.getCount(), artist.name, null,
                        AbsActivityDrawer.ARTIST, String.valueOf(artist.id)});
            }
        }
        if (response.albums.content != null) {
            for (SearchAlbum album : response.albums.content) {
                // Albums and tracks show their artist as the second line; artist rows have none.
                cursor.addRow(new Object[]{cursor.getCount(), album.title, FormatUtils.getArtistTitle(album),
                        AbsActivityDrawer.ALBUM, String.valueOf(album.id)});
            }
        }
        if (response.tracks.content != null) {
            for (SearchTrack track : response.tracks.content) {
                // The whole track goes along as JSON, while artist and album rows pass only their
                // id.
                cursor.addRow(new Object[]{cursor.getCount(), track.title, FormatUtils.getArtistTitle(track),
                        AbsActivityDrawer.TRACK, new Gson().toJson(track)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the suggestion MIME type.
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
