/*
 * Serves insert, bulk insert, query, update and delete against the database of the helper a
 * subclass sets; the table is the first path segment of the uri. Every write that changes a row
 * notifies the uri without its query, or the notify_uri it names. Query cursors watch that same
 * uri, so a write reaches the open cursors of that table. setDatabaseHelper must be called before
 * the first request, since db() uses the helper every time.
 */
package com.netease.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * A provider over one SQLite database: content://authority/TABLE[/...] addresses a table.
 * Query parameters: raw_query (a SELECT run instead of the table query), raw_sql (a statement
 * run by update or delete), notify_uri (the uri notified instead of the table uri),
 * notify=false (no change notification).
 */
public abstract class MyContentProvider extends ContentProvider {

    private SQLiteOpenHelper databaseHelper;

    protected void setDatabaseHelper(SQLiteOpenHelper helper) {
        databaseHelper = helper;
    }

    private SQLiteDatabase db() {
        // getWritableDatabase opens, creates or upgrades the database on its first call and
        // returns the same open instance afterwards, so calling it per operation is cheap.
        return databaseHelper.getWritableDatabase();
    }

    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments == null || segments.isEmpty() ? null : segments.get(0);
    }

    /**
     * The uri without its query parameters, or the notify_uri it names.
     */
    private static Uri notifyUriOf(Uri uri) {
        String notifyUri = uri.getQueryParameter("notify_uri");
        if (!TextUtils.isEmpty(notifyUri)) {
            return Uri.parse(notifyUri);
        }
        return uri.buildUpon().clearQuery().build();
    }

    private void notifyChange(Uri uri) {
        // Only the exact value "false" suppresses the notification; a missing parameter or any
        // other value still notifies.
        if (!"false".equals(uri.getQueryParameter("notify")) && getContext() != null) {
            getContext().getContentResolver().notifyChange(notifyUriOf(uri), null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String rawQuery = uri.getQueryParameter("raw_query");
        SQLiteDatabase database;
        try {
            database = db();
        } catch (IllegalStateException e) {
            // Asked while the database itself is being created (its helper's onCreate reads
            // through this provider): there is nothing stored yet.
            return null;
        }
        Cursor cursor;
        if (!TextUtils.isEmpty(rawQuery)) {
            // A raw query ignores the projection, the sort order and the uri's table; only
            // selectionArgs bind its placeholders.
            cursor = database.rawQuery(rawQuery, selectionArgs);
        } else {
            // The builder puts the selection in parentheses, as the table managers expect: a selection may close
            // them itself to append a group by.
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(tableOf(uri));
            cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (cursor != null && getContext() != null) {
            // Registering the cursor lets content observers requery it when notifyChange is sent
            // for this uri.
            cursor.setNotificationUri(getContext().getContentResolver(), notifyUriOf(uri));
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(tableOf(uri), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        int count = 0;
        // One transaction commits the whole batch at once, and one notification covers it instead
        // of one per row. Rows that fail to insert are skipped and not counted.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(tableOf(uri), null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        String rawSql = uri.getQueryParameter("raw_sql");
        if (!TextUtils.isEmpty(rawSql)) {
            // execSQL reports no row count, so the raw statement counts as 1 and always notifies
            // unless notify=false. values, selection and selectionArgs are ignored.
            db().execSQL(rawSql);
            count = 1;
        } else {
            count = db().update(tableOf(uri), values, selection, selectionArgs);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        String rawSql = uri.getQueryParameter("raw_sql");
        if (!TextUtils.isEmpty(rawSql)) {
            // As in update, the raw statement counts as one changed row, and the selection is
            // ignored.
            db().execSQL(rawSql);
            count = 1;
        } else {
            count = db().delete(tableOf(uri), selection, selectionArgs);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
