/*
 * Adapts a ContentResolver and one URI to the Queryable interface, choosing among three query
 * forms depending on whether a group-by is given and on the API level.
 */
package com.belmenix.muzodajnia.local.database.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Queries one content URI (MediaStore). ContentResolver.query has no group-by argument: from API 30
 * it goes in the query Bundle, before that it is appended to the selection, which the provider
 * wraps in parentheses.
 */
public class ContentResolverQueryable implements Queryable {

    private final ContentResolver mContentResolver;
    private final Uri mUri;

    public ContentResolverQueryable(ContentResolver contentResolver, Uri uri) {
        mContentResolver = contentResolver;
        mUri = uri;
    }

    @Override
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Without grouping, having is ignored and the plain five-argument query is used.
        if (groupBy == null) {
            return mContentResolver.query(mUri, projection, selection, selectionArgs, orderBy);
        }
        // API 30 and later take grouping, having and order as Bundle keys; a null having or
        // selection is stored as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, groupBy);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_HAVING, having);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
            return mContentResolver.query(mUri, projection, queryArgs, null);
        }
        // Example: selection "a=?" and groupBy "b" give "a=?) GROUP BY (b", which the provider's
        // wrapping turns into (a=?) GROUP BY (b). A null selection becomes "1", which holds for
        // every row.
        String groupedSelection = (selection == null ? "1" : selection) + ") GROUP BY (" + groupBy;
        if (having != null) {
            // Having is appended in the same way: adding "c>1" gives "a=?) GROUP BY (b) HAVING
            // (c>1", read as (a=?) GROUP BY (b) HAVING (c>1).
            groupedSelection += ") HAVING (" + having;
        }
        return mContentResolver.query(mUri, projection, groupedSelection, selectionArgs, orderBy);
    }
}
