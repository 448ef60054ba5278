/*
 * Maintains the new_top_columns table through the content provider. The table is a list of column
 * tids whose _id order decides the order of getSelectedColumns in SelectedColumnDao. Each row
 * carries only a tid. Single inserts and deletes adjust the table, hasTopColumn tests membership,
 * and saveTopColumns replaces the whole table.
 */
package com.netease.newsreader.newarch.news.column;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsTopColumn;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.NewTopColumnsContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class TopColumnDao {


    /**
     * 添加顶部频道池中添加频道
     *
     * @param topColumn 新加的顶部频道
     */
    public static void insertTopColumn(BeanNewsTopColumn topColumn) {
        // A null bean or empty tid is ignored. Otherwise the row is inserted without checking
        // whether the tid is already present.
        if (topColumn == null || TextUtils.isEmpty(topColumn.getTid())) {
            return;
        }
        ContentValues contentValues = topColumnToValues(topColumn);
        if (contentValues != null) {
            BaseApplication.getInstance().getContentResolver().insert(NewTopColumnsContract.newTopColumnsUri, contentValues);
        }
    }


    /**
     * 从顶部频道池中删除频道
     */
    public static void deleteTopColumn(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("tid");
        String[] whereArgValue = new String[]{tid};
        // Removes every row with that tid, so duplicates are removed too.
        BaseApplication.getInstance().getContentResolver().delete(NewTopColumnsContract.newTopColumnsUri, whereBuilder.toString(), whereArgValue);
    }


    /**
     * 根据tid判断是否在顶部频道中
     */
    public static boolean hasTopColumn(String tid) {
        boolean topColumn = false;
        if (TextUtils.isEmpty(tid)) {
            return topColumn;
        }
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("tid");
        String[] whereArgValue = new String[]{tid};
        Cursor c = BaseApplication.getInstance().getContentResolver().query(NewTopColumnsContract.newTopColumnsUri, null, whereBuilder.toString(), whereArgValue, null);
        // Any matching row makes the result true; the row's contents are never read.
        if (c != null && c.moveToFirst()) {
            topColumn = true;
        }
        if (c != null) {
            c.close();
        }
        return topColumn;
    }


    public static List<BeanNewsTopColumn> getTopColumns() {
        List<BeanNewsTopColumn> columns = new ArrayList<>();
        // No sort order is passed, so rows come in the provider's default order.
        Cursor c = BaseApplication.getInstance().getContentResolver().query(NewTopColumnsContract.newTopColumnsUri, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                BeanNewsTopColumn column = cursorToTopColumn(c);
                // Unlike SelectedColumnDao, rows with an empty tid are kept here.
                if (column != null) {
                    columns.add(column);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return columns;
    }


    public static void saveTopColumns(List<BeanNewsTopColumn> columns) {
        // Null or empty input does nothing.
        if (columns != null && !columns.isEmpty()) {
            List<ContentValues> contentValuesList = new ArrayList<>();
            ContentValues contentValues;
            for (BeanNewsTopColumn column : columns) {
                contentValues = topColumnToValues(column);
                if (contentValues != null) {
                    contentValuesList.add(contentValues);
                }
            }
            // Old rows are deleted only when at least one bean has a tid, so a list of only
            // invalid beans leaves the table as it was.
            if (!contentValuesList.isEmpty()) {
                //1、先删除所有
                BaseApplication.getInstance().getContentResolver().delete(NewTopColumnsContract.newTopColumnsUri, null, null);
                //2、再插入
                BaseApplication.getInstance().getContentResolver().bulkInsert(NewTopColumnsContract.newTopColumnsUri, CollectionUtils.toArray(contentValuesList, ContentValues.class));
            }
        }

    }


    private static BeanNewsTopColumn cursorToTopColumn(Cursor c) {
        if (c != null && !c.isClosed()) {
            // Only the tid column is read.
            return new BeanNewsTopColumn(CursorUtil.getStringColumn(c, "tid"));
        } else {
            return null;
        }
    }


    private static ContentValues topColumnToValues(BeanNewsTopColumn column) {
        // Returns null for a null bean or an empty tid, and both callers skip that result.
        if (column == null || TextUtils.isEmpty(column.getTid())) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("tid", column.getTid());
        return contentValues;
    }


}
