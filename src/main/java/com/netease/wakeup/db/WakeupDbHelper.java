/*
 * Keeps one SQLite table that records, for each package name, when it was last marked as woken,
 * along with a checksum computed from the name and that time. One shared instance opens the
 * database in its constructor and waits while the error counts as retryable. addPackageWakedUp
 * writes a row stamped with the current time. isPackageWakedUp reads the row back, rejects it if
 * the recomputed checksum differs, and then tests whether the stamp falls within a period.
 */
package com.netease.wakeup.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.netease.wakeup.WakeupConfig;
import com.netease.wakeup.utils.Utils;
import com.netease.wakeup.utils.WakeupLog;

public class WakeupDbHelper extends SQLiteOpenHelper {
  
    private static WakeupDbHelper instance;
  
    /**
     * With 200 ms sleeps and a 10000 ms cutoff, this makes about 50 attempts at most. After a
     * timeout or a non-retryable error, construction still completes, and later calls open the
     * database again.
     */
    private WakeupDbHelper(Context context) {
        super(context, WakeupConfig.DATABASE_NAME, null, 1);
        // 数据库暂时不可用时等待重试，最多约 10 秒
        long t1 = System.currentTimeMillis();
        while (true) {
            try {
                getWritableDatabase();
            } catch (SQLiteException e) {
                if (SqlErrors.shouldRetry(e)) {
                    WakeupLog.debug("get database need to wait");
                    SystemClock.sleep(200);
                    long t2 = System.currentTimeMillis();
                    if (t2 - t1 >= 10000) {
                        WakeupLog.warn("wait timeout to get database");
                        break;
                    }
                    continue;
                }
                e.printStackTrace();
                WakeupLog.error("get database fail:" + e);
                break;
            }
            break;
        }
    }
  
    /**
     * This is a synchronized lazy singleton: only the context from the first call is used, and
     * later contexts are ignored.
     */
    public static synchronized WakeupDbHelper getInstance(Context context) {
        if (WakeupDbHelper.instance == null) {
            WakeupDbHelper.instance = new WakeupDbHelper(context);
        }
        return WakeupDbHelper.instance;
    }
  
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on packagename allows at most one row per package, which the
        // REPLACE in addPackageWakedUp relies on.
        db.execSQL("CREATE TABLE IF NOT EXISTS wakeup (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename VARCHAR NOT NULL UNIQUE, wakeup_date INTEGER, checksum VARCHAR NOT NULL)");
    }
  
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  
    public boolean isPackageWakedUp(String packagename, int periodMillis) {
        boolean result = false;
        Cursor c = null;
        try {
            c = SqlHelper.queryWithRetry(getReadableDatabase(), "SELECT * FROM wakeup WHERE packagename = ?", new String[] { packagename });
            if (c.moveToNext()) {
                long date = c.getLong(c.getColumnIndex("wakeup_date"));
                String checksum = Utils.checksum(packagename, date);
                String storedChecksum = c.getString(c.getColumnIndex("checksum"));
                WakeupLog.debug("isPackageWakedUp:" + packagename + "," + date + "," + checksum + "," + storedChecksum);
                if (!checksum.equals(storedChecksum)) {
                    return result;
                }
                // A zero period defers to Utils.isInDefaultPeriod. Otherwise the stamp must lie in
                // (now - period, now]. For example, a period of 60000 and a stamp 1000 ms old give
                // a delta of 1000, so the result is true; a future stamp gives a negative delta,
                // so the result is false.
                if (periodMillis == 0) {
                    result = Utils.isInDefaultPeriod(date);
                } else {
                    long deltaTime = System.currentTimeMillis() - date;
                    if (deltaTime >= 0L && deltaTime < periodMillis) {
                        result = true;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
  
    public void addPackageWakedUp(String packagename) {
        try {
            long date = System.currentTimeMillis();
            String checksum = Utils.checksum(packagename, date);
            WakeupLog.debug("addPackageWakedUp:" + packagename + "," + date + "," + checksum);
            // REPLACE deletes any existing row for this package and inserts the new one, so each
            // call refreshes the stamp and the checksum.
            SqlHelper.execWithRetry(this, String.format("REPLACE INTO wakeup(%s, %s, %s)VALUES(?, ?, ?)", new Object[] { "packagename", "wakeup_date", "checksum" }), new Object[] { packagename, date, checksum });
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
