/*
 * Passes every Queryable call straight to SQLiteDatabase.query on the table fixed at construction,
 * so grouping and having need no special handling here, unlike a content URI.
 */
package com.belmenix.muzodajnia.local.database.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Queries one table of an open SQLite database.
 */
public class SQLiteDatabaseQueryable implements Queryable {

    private final SQLiteDatabase mDatabase;
    private final String mTable;

    public SQLiteDatabaseQueryable(SQLiteDatabase database, String table) {
        mDatabase = database;
        mTable = table;
    }

    @Override
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The arguments keep their order; a null for any of them means no filter, grouping, having
        // or ordering.
        return mDatabase.query(mTable, projection, selection, selectionArgs, groupBy, having, orderBy);
    }
}
