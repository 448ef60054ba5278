/*
 * Reads and writes news column rows in the news_selected_columns table, mostly through the content
 * provider and once through a raw SQLiteDatabase. cursorToColumn and columnToValues are the two
 * mappings between a row and BeanNewsColumn and must stay in step, including the num and subnum
 * pairing and the "1"/"0" flags. getSelectedColumns returns rows whose tid also appears in
 * new_top_columns, in that table's order. The save and replace methods overwrite the whole table.
 * Entries with an empty tid are skipped when lists are read and when rows are written.
 */
package com.netease.newsreader.newarch.news.column;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.db.contract.NewsSelectedColumnsContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 此方法为直接操作数据库新闻频道
 */
public class SelectedColumnDao {

    /**
     * 在底层频道中获取默认频道
     */
    public static List<BeanNewsColumn> getSelectedColumns() {
        List<BeanNewsColumn> columns = new ArrayList<>();
        // The join keeps only selected rows whose tid is in new_top_columns and orders them by
        // new_top_columns._id. DISTINCT drops the identical rows that appear when a tid occurs
        // more than once there.
        Uri uri = BaseContentProvider.withRawQuery("news_selected_columns", "SELECT DISTINCT news_selected_columns.* FROM news_selected_columns,new_top_columns WHERE news_selected_columns.tid=new_top_columns.tid ORDER BY new_top_columns._id;");
        Cursor c = BaseApplication.getInstance().getContentResolver().query(uri, null, null, null, null);
        // A null cursor or a query with no rows gives an empty list.
        if (c != null && c.moveToFirst()) {
            do {
                BeanNewsColumn column = cursorToColumn(c);
                // Rows with an empty tid are left out.
                if (column != null && !TextUtils.isEmpty(column.getTid())) {
                    columns.add(column);
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return columns;
    }


    private static BeanNewsColumn cursorToColumn(Cursor c) {
        // Returns null for a null or closed cursor. Otherwise it reads only the current row and
        // does not move the cursor.
        if (c != null && !c.isClosed()) {
            BeanNewsColumn column = new BeanNewsColumn();
            column.setTid(CursorUtil.getStringColumn(c, "tid"));
            column.setCid(CursorUtil.getStringColumn(c, "cid"));
            column.setType(CursorUtil.getStringColumn(c, "type"));
            column.setTname(CursorUtil.getStringColumn(c, "tname"));
            column.setEname(CursorUtil.getStringColumn(c, "ename"));
            // The num column holds subnum.
            column.setSubnum(CursorUtil.getStringColumn(c, "num"));
            // Flags stored as text are true only for exactly "1"; anything else, including null,
            // reads as false.
            column.setHasIcon("1".equals(CursorUtil.getStringColumn(c, "hasIcon")));
            column.setHasCover("1".equals(CursorUtil.getStringColumn(c, "hasCover")));
            column.setHashead(CursorUtil.getIntColumn(c, "hasHead"));
            column.setHasAD(CursorUtil.getIntColumn(c, "hasAd"));
            column.setTemplate(CursorUtil.getStringColumn(c, "template"));
            column.setAd_type(CursorUtil.getIntColumn(c, "ad_type"));
            column.setShowType(CursorUtil.getStringColumn(c, "showType"));
            column.setImg(CursorUtil.getStringColumn(c, "img"));
            column.setWeburl(CursorUtil.getStringColumn(c, "weburl"));
            column.setAlias(CursorUtil.getStringColumn(c, "alias"));
            column.setIsNew(CursorUtil.getIntColumn(c, "is_new"));
            column.setIsHot(CursorUtil.getIntColumn(c, "is_hot"));
            return column;
        } else {
            return null;
        }
    }

    public static List<BeanNewsColumn> getAllColumns() {
        List<BeanNewsColumn> columns = new ArrayList<>();
        // No sort order is passed, so rows come in the provider's default order.
        Cursor c = BaseApplication.getInstance().getContentResolver().query(NewsSelectedColumnsContract.newsSelectedColumnsUri, null, null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                BeanNewsColumn column = cursorToColumn(c);
                if (column != null && !TextUtils.isEmpty(column.getTid())) {
                    columns.add(column);
                }
            } while (c.moveToNext());
        }

        if (c != null) {
            c.close();
        }
        return columns;
    }

    public static void saveAllColumns(List<BeanNewsColumn> columns) {
        // Null or empty input leaves the table untouched.
        if (columns == null || columns.isEmpty()) {
            return;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        ContentValues contentValues;
        for (BeanNewsColumn newsColumn : columns) {
            contentValues = columnToValues(newsColumn);
            if (contentValues != null) {
                contentValuesList.add(contentValues);
            }
        }
        // The delete and insert happen only when at least one bean has a tid, so a list of only
        // invalid beans keeps the old rows; otherwise every old row is replaced.
        if (!contentValuesList.isEmpty()) {
            BaseApplication.getInstance().getContentResolver().delete(NewsSelectedColumnsContract.newsSelectedColumnsUri, null, null);
            BaseApplication.getInstance().getContentResolver().bulkInsert(NewsSelectedColumnsContract.newsSelectedColumnsUri, CollectionUtils.toArray(contentValuesList, ContentValues.class));
        }
    }

    public static void replaceSelectedColumns(SQLiteDatabase db, List<BeanNewsColumn> columns) {
        // Unlike saveAllColumns, the delete runs before any bean is checked, so a non-empty list
        // whose beans all lack a tid leaves the table empty.
        if (db == null || columns == null || columns.isEmpty()) {
            return;
        }
        //先删在插入
        db.delete("news_selected_columns", null, null);
        ContentValues contentValues;
        for (BeanNewsColumn newsColumn : columns) {
            contentValues = columnToValues(newsColumn);
            if (contentValues != null) {
                db.insert("news_selected_columns", null, contentValues);
            }
        }
    }


    /**
     * Returns the first row with that tid, or null for an empty tid or when nothing matches.
     */
    public static BeanNewsColumn getColumnByTid(String tid) {
        BeanNewsColumn column = null;
        if (!TextUtils.isEmpty(tid)) {
            SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
            whereBuilder.appendEquals("tid");
            String[] whereArgValue = new String[]{tid};
            // The tid is bound as a selection argument, not written into the selection text.
            Cursor c = BaseApplication.getInstance().getContentResolver().query(NewsSelectedColumnsContract.newsSelectedColumnsUri, null, whereBuilder.toString(), whereArgValue, null);
            if (c != null && c.moveToFirst()) {
                column = cursorToColumn(c);
            }
            if (c != null) {
                c.close();
            }
        }
        return column;
    }

    public static void updateColumnField(String tid, String column, String columnValue) {
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(column)) {
            // Builds a raw UPDATE that runs through the provider's raw SQL uri. column goes into
            // the statement as given, so it must name a column of news_selected_columns. A null
            // columnValue becomes the text 'null' through String.valueOf, not SQL NULL.
            StringBuilder builder = new StringBuilder("update ");
            // values are quoted and escaped so that quotes inside them cannot break the statement
            builder.append("news_selected_columns").append(" set ").append(column).append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(columnValue))).append(" where ").append("tid").append("=").append(DatabaseUtils.sqlEscapeString(tid)).append(";");
            Uri uri = BaseContentProvider.withRawSql("news_selected_columns", builder.toString());
            BaseApplication.getInstance().getContentResolver().update(uri, null, null, null);
        }
    }


    private static ContentValues columnToValues(BeanNewsColumn column) {
        // A bean with an empty tid maps to null, which every caller skips.
        if (column != null && !TextUtils.isEmpty(column.getTid())) {
            ContentValues values = new ContentValues();
            values.put("tid", column.getTid());
            values.put("cid", column.getCid());
            values.put("type", column.getType());
            values.put("tname", column.getTname());
            values.put("ename", column.getEname());
            values.put("num", column.getSubnum());
            // Booleans are written as "1" or "0" and ints as decimal strings; cursorToColumn reads
            // the flags back by comparing with "1".
            values.put("hasIcon", column.isHasIcon() ? "1" : "0");
            values.put("hasCover", column.isHasCover() ? "1" : "0");
            values.put("hasHead", column.getHashead() + "");
            values.put("hasAd", column.getHasAD() + "");
            values.put("template", column.getTemplate());
            values.put("ad_type", "" + column.getAd_type());
            values.put("showType", column.getShowType());
            values.put("img", column.getImg());
            values.put("weburl", column.getWeburl());
            values.put("alias", column.getAlias());
            values.put("is_new", column.getIsNew() + "");
            values.put("is_hot", column.getIsHot() + "");
            return values;
        } else {
            return null;
        }
    }


}
