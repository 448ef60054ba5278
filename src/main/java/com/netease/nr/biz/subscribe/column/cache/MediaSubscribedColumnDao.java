/*
 * Persists the user's subscribed columns through the MediaSubscribedContract provider URIs, one
 * row per tid holding its enter time and push switch. readColumn and toContentValues map the three
 * columns subscribed_tid, subscribed_enter_ptime and push_switch, and toContentValues refuses
 * beans without a tid, so the write paths skip tid-less input. Several writers take a refresh flag
 * that chooses mediaSubscribedUri or mediaSubscribedUriNoNotify for the same operation. The
 * single-field updates read the current row with queryByTid, change one value and write the whole
 * row back, so they only act on tids already stored.
 */
package com.netease.nr.biz.subscribe.column.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.db.contract.MediaSubscribedLatestContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.subscribe.my.bean.BeanMediaSubscribedColumn;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.util.db.SqlWhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class MediaSubscribedColumnDao {

    public static List<BeanMediaSubscribedColumn> queryAll() {
        List<BeanMediaSubscribedColumn> ret = new ArrayList<>();
        // Null projection, selection and sort order: every column of every row, in the provider's
        // default order.
        Cursor c = BaseApplication.getInstance().getContentResolver().query(MediaSubscribedContract.mediaSubscribedUri, null,
                null, null, null);
        if (c != null && c.moveToFirst()) {
            do {
                BeanMediaSubscribedColumn info = readColumn(c);
                if (info != null) {
                    ret.add(info);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return ret;
    }

    public static void replaceAll(List<BeanMediaSubscribedColumn> list, boolean refresh) {
        List<ContentValues> valuesList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (BeanMediaSubscribedColumn bean : list) {
                ContentValues values = toContentValues(bean);
                if (values != null) {
                    valuesList.add(values);
                }
            }
        }
        // The table is cleared before inserting even when list is null or empty, so passing no
        // beans wipes the cache; beans without a tid are dropped by toContentValues. Delete and
        // insert are separate provider operations, so a failure between them leaves the table
        // empty.
        BaseApplication.getInstance().getContentResolver().delete(
                refresh ? MediaSubscribedContract.mediaSubscribedUri : MediaSubscribedContract.mediaSubscribedUriNoNotify, null, null);
        if (!valuesList.isEmpty()) {
            BaseApplication.getInstance().getContentResolver().bulkInsert(
                    refresh ? MediaSubscribedContract.mediaSubscribedUri : MediaSubscribedContract.mediaSubscribedUriNoNotify,
                    CollectionUtils.toArray(valuesList, ContentValues.class));
        }
    }

    public static void insert(BeanMediaSubscribedColumn bean) {
        // Beans without a tid are ignored here and in toContentValues alike. No existing row is
        // checked, so inserting a tid that is already stored is left to the provider's handling of
        // duplicates.
        if (bean == null || TextUtils.isEmpty(bean.getTid())) {
            return;
        }
        ContentValues values = toContentValues(bean);
        if (values != null) {
            BaseApplication.getInstance().getContentResolver().insert(MediaSubscribedContract.mediaSubscribedUri, values);
        }
    }

    public static void deleteByTid(BeanMediaSubscribedColumn column) {
        if (column != null && !TextUtils.isEmpty(column.getTid())) {
            SqlWhereBuilder sqlWhereBuilder = new SqlWhereBuilder();
            sqlWhereBuilder.appendEquals("subscribed_tid");
            String where = sqlWhereBuilder.toString();
            String[] selectionArgs = new String[]{
                    column.getTid()
            };
            // Removes the tid from the subscribed table first and then from the
            // MediaSubscribedLatestContract table, so unsubscribing also drops that column's rows
            // there; both deletes use the same one-argument selection on subscribed_tid.
            BaseApplication.getInstance().getContentResolver().delete(MediaSubscribedContract.mediaSubscribedUri, where, selectionArgs);

            SqlWhereBuilder sqlLatestWhereBuilder = new SqlWhereBuilder();
            sqlLatestWhereBuilder.appendEquals("subscribed_tid");
            String latestWhere = sqlLatestWhereBuilder.toString();
            String[] latestSelectionArgs = new String[]{
                    column.getTid()
            };
            BaseApplication.getInstance().getContentResolver().delete(MediaSubscribedLatestContract.mediaSubscribedLatestUri, latestWhere, latestSelectionArgs);
        }
    }

    public static BeanMediaSubscribedColumn queryByTid(String tid) {
        BeanMediaSubscribedColumn info = null;
        if (!TextUtils.isEmpty(tid)) {
            SqlWhereBuilder sqlWhereBuilder = new SqlWhereBuilder();
            sqlWhereBuilder.appendEquals("subscribed_tid");
            String selection = sqlWhereBuilder.toString();
            String[] selectionArgs = new String[]{
                    tid
            };
            Cursor c = BaseApplication.getInstance().getContentResolver().query(MediaSubscribedContract.mediaSubscribedUri, null, selection, selectionArgs, null);
            // Only the first match is read. An empty tid or no match returns null, which
            // updateEnterPTime and updatePushSwitch rely on to skip their update.
            if (c != null && c.moveToFirst()) {
                info = readColumn(c);
            }
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    public static void updateAll(List<BeanMediaSubscribedColumn> list, boolean refresh) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (BeanMediaSubscribedColumn bean : list) {
            // Each bean is matched to its stored row by its own tid and all three columns are
            // overwritten; no row is inserted for a tid that is not yet stored.
            ContentValues values = toContentValues(bean);

            SqlWhereBuilder sqlWhereBuilder = new SqlWhereBuilder();
            sqlWhereBuilder.appendEquals("subscribed_tid");
            String where = sqlWhereBuilder.toString();
            String[] selectionArgs = new String[]{
                    bean.getTid()
            };

            BaseApplication.getInstance().getContentResolver().update(refresh ? MediaSubscribedContract.mediaSubscribedUri
                    : MediaSubscribedContract.mediaSubscribedUriNoNotify, values, where, selectionArgs);
        }
    }

    public static void updateEnterPTime(String tid, String time, boolean refresh) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(time)) {
            return;
        }
        // Read-modify-write: for tid "T1" with a stored row, the row is loaded,
        // subscribed_enter_ptime is replaced by time, and all three columns are written back. If
        // "T1" is not stored, queryByTid returns null, toContentValues returns null, and nothing
        // happens.
        ContentValues values = toContentValues(queryByTid(tid));
        if (values != null) {
            values.put("subscribed_enter_ptime", time);

            SqlWhereBuilder sqlWhereBuilder = new SqlWhereBuilder();
            sqlWhereBuilder.appendEquals("subscribed_tid");
            String where = sqlWhereBuilder.toString();
            String[] selectionArgs = new String[]{
                    tid
            };

            BaseApplication.getInstance().getContentResolver().update(refresh ? MediaSubscribedContract.mediaSubscribedUri
                    : MediaSubscribedContract.mediaSubscribedUriNoNotify, values, where, selectionArgs);
        }
    }

    public static void updatePushSwitch(String tid, int switchFlag) {
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        // Same read-modify-write as updateEnterPTime, but always through mediaSubscribedUri
        // because this method has no refresh flag; switchFlag is stored as an int in push_switch.
        ContentValues values = toContentValues(queryByTid(tid));
        if (values != null) {
            values.put("push_switch", switchFlag);

            SqlWhereBuilder sqlWhereBuilder = new SqlWhereBuilder();
            sqlWhereBuilder.appendEquals("subscribed_tid");
            String where = sqlWhereBuilder.toString();
            String[] selectionArgs = new String[]{
                    tid
            };

            BaseApplication.getInstance().getContentResolver().update(MediaSubscribedContract.mediaSubscribedUri, values, where, selectionArgs);
        }
    }


    private static BeanMediaSubscribedColumn readColumn(Cursor c) {
        BeanMediaSubscribedColumn info = null;
        // A closed cursor yields null, which queryAll skips.
        if (c != null && !c.isClosed()) {
            info = new BeanMediaSubscribedColumn();
            info.setTid(CursorUtil.getStringColumn(c, "subscribed_tid"));
            info.setEnterPTime(CursorUtil.getStringColumn(c, "subscribed_enter_ptime"));
            info.setPushSwitch(CursorUtil.getIntColumn(c, "push_switch"));
        }
        return info;
    }

    private static ContentValues toContentValues(BeanMediaSubscribedColumn bean) {
        ContentValues values = null;
        // Null means the bean cannot be written: either the bean is null or its tid is empty, and
        // callers use that to skip the write.
        if (bean != null && !TextUtils.isEmpty(bean.getTid())) {
            values = new ContentValues();
            values.put("subscribed_tid", bean.getTid());
            values.put("subscribed_enter_ptime", bean.getEnterPTime());
            values.put("push_switch", bean.getPushSwitch());
        }
        return values;
    }
}
