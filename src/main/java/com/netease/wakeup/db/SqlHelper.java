/*
 * Runs raw SQL against SQLite in a bounded retry loop, retrying only when SqlErrors.shouldRetry
 * accepts the SQLiteException. Any other exception is printed and stops the attempts at once.
 * WakeupDbHelper sends its reads and writes through these two methods.
 */
package com.netease.wakeup.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.netease.wakeup.utils.WakeupLog;

public class SqlHelper {
    /**
     * Makes at most four rawQuery attempts: retries rises from 0 to 3 on retryable failures, and
     * the check at the top stops a fifth. The result, which may be null, is always passed through
     * SqlErrors.wrapCursor.
     */
    public static final Cursor queryWithRetry(SQLiteDatabase db, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        int retries = 0;
        while (true) {
            if (retries >= 4) {
                break;
            }
            boolean needRetry = false;
            try {
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (SQLiteException e) {
                needRetry = SqlErrors.shouldRetry(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (cursor != null || !needRetry) {
                break;
            }
            retries++;
        }
        if (cursor == null) {
            WakeupLog.warn("rawQuery fail:" + sql);
        }
        return SqlErrors.wrapCursor(cursor);
    }
  
    /**
     * Fetches the writable database again on each attempt, so a failure to open it is retried like
     * a failed statement. Caught exceptions are only logged, not passed to the caller.
     */
    public static final void execWithRetry(WakeupDbHelper helper, String sql, Object[] bindArgs) {
        int retries = 0;
        while (retries < 4) {
            boolean success = false;
            boolean needRetry = false;
            try {
                helper.getWritableDatabase().execSQL(sql, bindArgs);
                success = true;
            } catch (SQLiteException e) {
                needRetry = SqlErrors.shouldRetry(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (!success && needRetry) {
                retries++;
            } else {
                return;
            }
        }
        WakeupLog.warn("exeSQL fail:" + sql);
    }
}
