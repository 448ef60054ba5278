/*
 * Sorts SQLite errors into lock or busy conditions that are worth retrying, and turns a null query
 * result into an empty cursor.
 */
package com.netease.wakeup.db;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;

/**
 * Which database errors are worth another try, and a cursor that callers can always read.
 */
public class SqlErrors {

    /**
     * True when the database was locked or busy, which passes once the other user is done.
     */
    public static boolean shouldRetry(SQLiteException e) {
        if (e instanceof SQLiteDatabaseLockedException) {
            return true;
        }
        String msg = e.getMessage();
        // Other SQLite errors count only when their message contains "locked" or "busy" in lower
        // case, exactly as written. A null message means no retry.
        return msg != null && (msg.contains("locked") || msg.contains("busy"));
    }

    /**
     * The cursor itself, or an empty cursor in place of null.
     */
    public static Cursor wrapCursor(Cursor cursor) {
        // The empty cursor has no columns and no rows, so moveToFirst returns false. It still has
        // to be closed like any other cursor.
        return cursor != null ? cursor : new MatrixCursor(new String[0]);
    }
}
