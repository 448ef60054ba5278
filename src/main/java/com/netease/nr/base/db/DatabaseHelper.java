/*
 * Opens the app's SQLite file and builds or migrates its schema. A fresh file gets DbSchema's base
 * tables and then a DatabaseUpgrader pass from version 0. An upgrade runs the same two steps from
 * the stored version. A downgrade drops every table and starts again through onCreate. Create and
 * upgrade each run inside one transaction and log an error when called on the main thread.
 */
package com.netease.nr.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.netease.newsreader.framework.log.Logger;
import com.nt.topline.debug.DebugSwitches;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    private static final String DB_NAME = "netease_news.db";
    /**
     * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
     * onDowngrade.
     */
    private static final int DB_VERSION = 150;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(TAG, "onCreate:" + DB_VERSION);
        // On the main thread this logs the error and prints the stack, but it throws only when
        // DebugSwitches.debugEnabled is set; otherwise creation carries on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String msg = "DBHelper onCreate should not in main thread!";
            Logger.error(TAG, msg);
            Logger.printStack(TAG, 20, true);
            if (DebugSwitches.debugEnabled) {
                throw new IllegalArgumentException(msg);
            }
        }

        try {
            db.beginTransaction();
            DbSchema.createTables(db);
            // Passing 0 as the old version hands DatabaseUpgrader the full range from 0 to
            // DB_VERSION.
            migrate(db, 0, DB_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "onUpgrade old:" + oldVersion + ";" + newVersion);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            String msg = "DBHelper onUpgrade should not in main thread!";
            Logger.error(TAG, msg);
            Logger.printStack(TAG, 20, true);
            if (DebugSwitches.debugEnabled) {
                throw new IllegalArgumentException(msg);
            }
        }

        try {
            db.beginTransaction();
            // databases older than version 79 get the base tables rebuilt
            if (oldVersion < 79) {
                DbSchema.dropTables(db);
            }
            // IF NOT EXISTS keeps tables that are already there, so a version-100 file keeps its
            // rows and only gains missing tables before migrate(100, 150); a version-78 file was
            // emptied just above and gets fresh tables.
            DbSchema.createTables(db);
            migrate(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info(TAG, "onDowngrade old:" + oldVersion + ";" + newVersion);
        // The rows of every table are lost; onCreate then rebuilds at DB_VERSION, and its
        // main-thread check applies here too.
        dropAllTables(db);
        onCreate(db);
    }

    private void dropAllTables(SQLiteDatabase db) {
        // sqlite_sequence is SQLite's own AUTOINCREMENT bookkeeping and android_metadata is the
        // locale table Android keeps, so both are left out of the drop list.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence' AND name != 'android_metadata'", null);
        if (c != null) {
            while (c.moveToNext()) {
                String tableName = c.getString(0);
                db.execSQL("DROP TABLE " + tableName);
                Logger.info(TAG, "dropDb:" + tableName);
            }
            c.close();
        }
    }

    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        new DatabaseUpgrader(context, db, oldVersion, newVersion).upgrade();
    }
}
