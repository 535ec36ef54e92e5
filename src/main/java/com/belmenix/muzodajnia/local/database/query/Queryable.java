/*
 * One method that takes SQL-style clauses and returns a Cursor over the matching rows.
 */
package com.belmenix.muzodajnia.local.database.query;

import android.database.Cursor;

public interface Queryable {
    Cursor query(String[] projection, String selection,
                 String[] selectionArgs, String groupBy, String having, String orderBy);
}
