/*
 * Replaces and reads the set of video sub-columns kept in the video_sub_column table, which is
 * reached through a table URI built by the content provider. Saving converts the beans and drops
 * any that lack an ename. Only when at least one remains does it clear the table and bulk-insert
 * the new set. Loading reads every row by column name.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.newsreader.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSubColumnTable {

    public static void saveSubColumns(List<BeanVideoSubColumn> subColumns) {
        if (subColumns == null || subColumns.isEmpty()) {
            return;
        }
        // Beans with an empty ename become null in toContentValues and are left out.
        List<ContentValues> cvList = new ArrayList<>();
        for (BeanVideoSubColumn info : subColumns) {
            ContentValues cv = toContentValues(info);
            if (cv != null) {
                cvList.add(cv);
            }
        }
        // If every bean was dropped, the old rows stay, so an all-invalid list never empties the
        // table. The delete and the insert are two separate resolver calls.
        if (!cvList.isEmpty()) {
            clearSubColumns();
            Uri uri = BaseContentProvider.toTableUri("video_sub_column");
            BaseApplication.getInstance().getContentResolver().bulkInsert(uri, CollectionUtils.toArray(cvList, ContentValues.class));
        }
    }

    public static void clearSubColumns() {
        Uri uri = BaseContentProvider.toTableUri("video_sub_column");
        BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
    }

    public static List<BeanVideoSubColumn> loadSubColumns() {
        List<BeanVideoSubColumn> list = new ArrayList<>();
        Uri uri = BaseContentProvider.toTableUri("video_sub_column");
        Cursor cur = BaseApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
        if (cur != null) {
            // moveToNext from the starting position visits each row. A null cursor gives an empty
            // list.
            while (cur.moveToNext()) {
                BeanVideoSubColumn info = fromCursor(cur);
                if (info != null) {
                    list.add(info);
                }
            }
            cur.close();
        }
        return list;
    }

    private static BeanVideoSubColumn fromCursor(Cursor cur) {
        BeanVideoSubColumn info = null;
        // Fields are looked up by name, so column order in the table does not matter.
        if (cur != null && !cur.isClosed()) {
            info = new BeanVideoSubColumn();
            info.setEname(CursorUtil.getStringColumn(cur, "ename"));
            info.setCname(CursorUtil.getStringColumn(cur, "cname"));
            info.setCategorys(CursorUtil.getStringColumn(cur, "categorys"));
        }
        return info;
    }

    private static ContentValues toContentValues(BeanVideoSubColumn info) {
        if (info == null || TextUtils.isEmpty(info.getEname())) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("ename", info.getEname());
        cv.put("cname", info.getCname());
        cv.put("categorys", info.getCategorys());
        return cv;
    }

}
