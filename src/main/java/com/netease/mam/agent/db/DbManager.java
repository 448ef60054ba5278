/*
 * Keeps records in a single SQLite table of id, type and JSON text. insert adds at the end, getTop
 * reads the lowest id, and deleteTop removes a record by id once it has been handled. All three
 * are synchronized on the manager, so calls from different threads run one at a time.
 */
package com.netease.mam.agent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records waiting for upload, oldest first.
 */
public class DbManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "mam_agent.db";
    private static final String TABLE = "stored_data";

    public DbManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(String type, String content) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("content", content);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The oldest record, or one with id -1 when there is none.
     */
    public synchronized StoredData getTop() {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "type", "content"},
                null, null, null, null, "id ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                return new StoredData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
            return new StoredData(-1, null, null);
        } finally {
            cursor.close();
        }
    }

    /**
     * An id with no row, such as the -1 returned for an empty table, deletes nothing.
     */
    public synchronized void deleteTop(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
