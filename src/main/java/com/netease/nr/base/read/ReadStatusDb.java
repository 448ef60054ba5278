/*
 * Reads and writes rows of the article read-status table through the application's
 * ContentResolver, mapping each row to and from a ReadStatusBean. Writes go through
 * toContentValues, which leaves out empty fields, and single-row lookups match on the doc id
 * column. queryAll returns the 100 highest-_id rows, which ReadStatusCache uses as its in-memory
 * list. deleteExpired removes rows whose stored read-date string sorts before the moment three
 * days ago.
 */
package com.netease.nr.base.read;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.base.read.bean.ReadStatusBean;
import com.netease.util.db.SqlWhereBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadStatusDb {
    /**
     * A null bean, or one whose doc id is empty, is ignored. Otherwise one row is inserted into
     * the table URI built by BaseContentProvider.
     */
    public static void insert(ReadStatusBean readStatusBean) {
        if (readStatusBean != null) {
            ContentValues values = toContentValues(readStatusBean);
            if (values != null) {
                Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
                BaseApplication.getInstance().getContentResolver().insert(uri, values);
            }
        }
    }

    /**
     * Matches rows by doc id. Because toContentValues skips empty fields, columns the bean leaves
     * empty keep their stored values.
     */
    public static void update(ReadStatusBean readStatusBean) {
        if (readStatusBean != null) {
            ContentValues values = toContentValues(readStatusBean);
            if (values != null) {
                Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
                SqlWhereBuilder selection = new SqlWhereBuilder();
                selection.appendEquals("article_read_doc_id");
                String[] selectionArgs = new String[]{readStatusBean.getDocid()};
                BaseApplication.getInstance().getContentResolver().update(uri, values, selection.toString(), selectionArgs);
            }
        }
    }

    /**
     * The "LIMIT 100" rides in the sort-order argument, so at most 100 rows come back, highest _id
     * first. A null cursor yields an empty list, never null.
     */
    public static List<ReadStatusBean> queryAll() {
        List<ReadStatusBean> list = new ArrayList<>();
        Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, null, null, "_id desc LIMIT 100");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ReadStatusBean bean = cursorToBean(cursor);
                if (bean != null) {
                    list.add(bean);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * An empty doc id returns false without querying. Otherwise the result is true when at least
     * one row has that doc id.
     */
    public static boolean exists(String docId) {
        if (TextUtils.isEmpty(docId)) {
            return false;
        }
        Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
        SqlWhereBuilder selection = new SqlWhereBuilder();
        selection.appendEquals("article_read_doc_id");
        String[] selectionArgs = new String[]{docId};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, selection.toString(), selectionArgs, null);
        // moveToFirst is false on an empty cursor, so no matching row gives false.
        boolean res = cursor != null && cursor.moveToFirst();
        if(cursor != null){
            cursor.close();
        }
        return res;
    }

    /**
     * Returns the first row matching docId, or null when docId is empty or nothing matches.
     */
    public static ReadStatusBean queryByDocid(String docId) {
        ReadStatusBean bean = null;
        if (!TextUtils.isEmpty(docId)) {
            Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
            SqlWhereBuilder selection = new SqlWhereBuilder();
            selection.appendEquals("article_read_doc_id");
            String[] selectionArgs = new String[]{docId};
            Cursor cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, selection.toString(), selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                bean = cursorToBean(cursor);
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 清空三天之前的数据
     */
    public static void deleteExpired() {
        try {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in int arithmetic before
            // being subtracted from the long clock value.
            long three_day_ago = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
            Date date_three_day_ago = new Date(three_day_ago);
            // This is the same pattern markRead writes. Zero-padded fields from year down to
            // second make string order match time order, which the date comparison relies on.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date_three_day_ago_str = format.format(date_three_day_ago);

            Uri uri = BaseContentProvider.toTableUri("article_read_status_list");
            SqlWhereBuilder selection = new SqlWhereBuilder();
            selection.appendEquals("article_read_date<?");
            String[] selectionArgs = new String[]{date_three_day_ago_str};
            BaseApplication.getInstance().getContentResolver().delete(uri, selection.toString(), selectionArgs);
        } catch (Exception e) {
            Logger.d("ReadStatusManager", e.getMessage());
        }
    }

    /**
     * Reads the cursor's current row; the caller positions the cursor. A null or closed cursor
     * gives null. A missing _id falls back to -1.
     */
    private static ReadStatusBean cursorToBean(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        ReadStatusBean bean = new ReadStatusBean();
        bean.setId(CursorUtil.getLongColumnOrDefault(cursor, "_id", -1L));
        bean.setDocid(CursorUtil.getStringColumn(cursor, "article_read_doc_id"));
        bean.setReadStatus(CursorUtil.getStringColumn(cursor, "article_read_is_read"));
        bean.setReadDate(CursorUtil.getStringColumn(cursor, "article_read_date"));
        bean.setUpStatus(CursorUtil.getStringColumn(cursor, "article_up"));
        bean.setDownStatus(CursorUtil.getStringColumn(cursor, "article_down"));

        bean.setBoringVoteStatus(CursorUtil.getStringColumn(cursor, "segment_boring_status"));
        bean.setLaughVoteStatus(CursorUtil.getStringColumn(cursor, "segment_laugh_status"));
        bean.setLikeVoteStatus(CursorUtil.getStringColumn(cursor, "segment_like_status"));
        return bean;
    }

    private static ContentValues toContentValues(ReadStatusBean readStatusBean) {
        // A bean without a doc id produces no values, so insert and update silently do nothing
        // for it.
        if (readStatusBean == null || TextUtils.isEmpty(readStatusBean.getDocid())) {
            return null;
        }
        // Only non-empty fields are put. For example, a bean holding just a doc id and an up
        // status of "1" yields two columns, so an update leaves the read and other vote columns
        // untouched.
        ContentValues values = new ContentValues();
        values.put("article_read_doc_id", readStatusBean.getDocid());
        if (!TextUtils.isEmpty(readStatusBean.getReadStatus()))
            values.put("article_read_is_read", readStatusBean.getReadStatus());
        if (!TextUtils.isEmpty(readStatusBean.getReadDate()))
            values.put("article_read_date", readStatusBean.getReadDate());
        if (!TextUtils.isEmpty(readStatusBean.getUpStatus()))
            values.put("article_up", readStatusBean.getUpStatus());
        if (!TextUtils.isEmpty(readStatusBean.getDownStatus()))
            values.put("article_down", readStatusBean.getDownStatus());
        if (!TextUtils.isEmpty(readStatusBean.getBoringVoteStatus()))
            values.put("segment_boring_status", readStatusBean.getBoringVoteStatus());
        if (!TextUtils.isEmpty(readStatusBean.getLaughVoteStatus()))
            values.put("segment_laugh_status", readStatusBean.getLaughVoteStatus());
        if (!TextUtils.isEmpty(readStatusBean.getLikeVoteStatus()))
            values.put("segment_like_status", readStatusBean.getLikeVoteStatus());
        return values;
    }
}
