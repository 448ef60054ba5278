/*
 * Seeds the new_top_columns table with a fixed list of column tids, one row per tid, inserted in
 * array order.
 */
package com.netease.newsreader.newarch.news.column;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DefaultTopColumns {

    private static final String[] tids = new String[]{
            "T1348647909107", "T1507706790347", "T1414389941036" , "T1456112189138",
            "T1348648517839", "T1507706745537", "T1368497029546", "T1507706807288",
            "T1507706824847", "T1348648037603", "T1356600029035", "T1348648141035",
            "T1348649079062", "T1507706770781"
    };

    public static void insertDefaultColumns(SQLiteDatabase db) {
        ContentValues values;
        for (String tid : tids) {
            values = new ContentValues();
            values.put("tid", tid);
            // No duplicate check is made, so running this twice inserts each tid again unless a
            // table constraint rejects it.
            db.insert("new_top_columns", null, values);
        }
    }

}
