/*
 * Runs the same query against each wrapped Queryable and chains the resulting cursors, in array
 * order, into one MergeCursor; ordering and grouping therefore apply within each source only, not
 * across them.
 */
package com.belmenix.muzodajnia.local.database.query;

import android.database.Cursor;
import android.database.MergeCursor;

public class MergedQueryable implements Queryable {

    private final Queryable[] mQueryables;

    public MergedQueryable(Queryable[] queryables) {
        mQueryables = queryables;
    }

    @Override
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {

        final Cursor[] cursors = new Cursor[mQueryables.length];
        for (int i = 0; i < mQueryables.length; i++) {
            cursors[i] = mQueryables[i].query(projection, selection, selectionArgs, groupBy, having, orderBy);
        }

        return new MergeCursor(cursors);
    }
}
