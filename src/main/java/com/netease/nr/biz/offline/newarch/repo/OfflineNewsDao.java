/*
 * Reads and writes offline news rows in offline_table through the app's ContentResolver at
 * OfflineUris.CONTENT_URI. OfflineNewsBean maps to a row in toContentValues and back in
 * fromCursor. Every query is filtered on column_id, and update_time (stored as text) sets both the
 * sort order and which rows deleteOldest removes.
 */
package com.netease.nr.biz.offline.newarch.repo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class OfflineNewsDao {

    /**
     * Returns the row count reported by bulkInsert; a null or empty list returns 0 and never
     * touches the resolver.
     */
    public static int insertAll(@Nullable List<OfflineNewsBean> list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }

        int count = list.size();
        ContentValues[] contentValues = new ContentValues[count];

        for (int i = 0; i < count; i++) {
            contentValues[i] = toContentValues(list.get(i));
        }

        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        return contentResolver.bulkInsert(OfflineUris.CONTENT_URI, contentValues);
    }

    public static void clearAll() {
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        contentResolver.delete(OfflineUris.CONTENT_URI, null, null);
    }

    @NonNull
    public static List<OfflineNewsBean> queryByColumn(@Nullable String columnId, int maxCount) {

        List<OfflineNewsBean> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(columnId)) {
            return resultList;
        }

        Cursor cursor = null;
        SqlWhereBuilder where = new SqlWhereBuilder();
        where.appendEquals("column_id");
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        cursor = contentResolver.query(OfflineUris.CONTENT_URI, null, where.toString(), new String[]{columnId}, "update_time DESC");

        if (cursor != null) {
            // index < maxCount is checked before moveToNext, so the cursor never moves past the
            // limit.
            for (int index = 0; index < maxCount && cursor.moveToNext(); index++) {
                OfflineNewsBean bean = fromCursor(cursor);
                resultList.add(bean);
            }
            cursor.close();
            cursor = null;
        }
        return resultList;
    }

    /**
     * Projects "count(*) as num" and reads that alias; returns 0 for an empty id, a null cursor or
     * an empty result.
     */
    public static int countByColumn(@Nullable String columnId) {
        int count = 0;
        if (TextUtils.isEmpty(columnId)) {
            return count;
        }

        Cursor cursor = null;
        SqlWhereBuilder where = new SqlWhereBuilder();
        where.appendEquals("column_id");
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        cursor = contentResolver.query(OfflineUris.CONTENT_URI, new String[]{"count(*) as num"}, where.toString(), new String[]{columnId}, null);

        if (cursor != null) {
            if(cursor.moveToFirst()){
                count = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
            cursor = null;
        }
        return count;
    }

    /**
     * Oldest first. Empty titles are skipped but still count toward maxCount, so fewer than
     * maxCount titles can come back even when enough rows exist.
     */
    public static List<String> queryTitles(@Nullable String columnId, int maxCount) {

        List<String> resultTitleList = new ArrayList<>();
        if (TextUtils.isEmpty(columnId)) {
            return resultTitleList;
        }

        Cursor cursor = null;
        SqlWhereBuilder where = new SqlWhereBuilder();
        where.appendEquals("column_id");
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        cursor = contentResolver.query(OfflineUris.CONTENT_URI, null, where.toString(), new String[]{columnId}, "update_time ASC");

        if (cursor != null) {
            for (int index = 0; index < maxCount && cursor.moveToNext(); index++) {
                // Reads title by position, column index 2 of the full projection.
                String title = cursor.getString(2);
                if (!TextUtils.isEmpty(title)) {
                    resultTitleList.add(title);
                }
            }
            cursor.close();
            cursor = null;
        }
        return resultTitleList;
    }

    public static void deleteOldest(@Nullable String columnId, int maxCount) {
        // 转义单引号，防止拼接SQL被注入
        String escapedColumnId = columnId == null ? null : columnId.replace("'", "''");
        // Deletes the maxCount oldest rows of the column, since the order is ascending. A null id
        // becomes the text 'null'.
        String sqlDelete = "delete from offline_table where _id in (select _id from offline_table where column_id='" + escapedColumnId + "' order by update_time asc limit " + maxCount + ")";
        // The raw statement is carried inside the URI from buildRawSqlUri and run through update
        // with no values or selection. Example: with 25 rows and maxCount 10, the 10 oldest are
        // deleted and 15 remain.
        Uri uri = BaseContentProvider.buildRawSqlUri("offline_table", sqlDelete);
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        contentResolver.update(uri, null, null, null);
    }

    /**
     * Only non-empty fields are put, and an updateTime of 0 or below is left out, so those columns
     * get whatever the table defaults to. update_time is stored as text and parsed back in
     * fromCursor.
     */
    private static ContentValues toContentValues(OfflineNewsBean bean) {
        ContentValues contentValues = new ContentValues();
        if (bean != null) {
            String title = bean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                contentValues.put("title", title);
            }

            String docId = bean.getDocId();
            if (!TextUtils.isEmpty(docId)) {
                contentValues.put("doc_id", docId);
            }

            String columnId = bean.getColumnId();
            if (!TextUtils.isEmpty(columnId)) {
                contentValues.put("column_id", columnId);
            }

            long updateTime = bean.getUpdateTime();
            if (updateTime > 0L) {
                contentValues.put("update_time", String.valueOf(updateTime));
            }
        }
        return contentValues;
    }

    /**
     * Reads columns 1 to 4 by position, so it depends on the table's column order. A null or
     * closed cursor yields an empty bean, and an unparseable update_time becomes 0.
     */
    private static OfflineNewsBean fromCursor(Cursor cursor) {
        OfflineNewsBean offlineNewsBean = new OfflineNewsBean();
        if (cursor != null && !cursor.isClosed()) {
            offlineNewsBean.setTitle(cursor.getString(1));
            offlineNewsBean.setDocId(cursor.getString(2));
            offlineNewsBean.setColumnId(cursor.getString(3));
            offlineNewsBean.setUpdateTime(CollectionUtils.parseLong(cursor.getString(4), 0L));
        }
        return offlineNewsBean;
    }

}
