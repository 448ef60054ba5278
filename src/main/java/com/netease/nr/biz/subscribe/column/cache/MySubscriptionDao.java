/*
 * Caches subscription entries in the MediaSubscribedLatestContract table, each row holding a tid,
 * tname, title, ename, ptime, docid and topic icons. Writes go through toContentValues and reads
 * go through readSubscription, which map the same seven columns. Clearing and filling are separate
 * calls: deleteAll empties the table and replaceAll only inserts, so a caller replacing the cache
 * must call deleteAll first. The refresh flag on each picks mediaSubscribedLatestUri or
 * mediaSubscribedLatestUriNoNotify.
 */
package com.netease.nr.biz.subscribe.column.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaSubscribedLatestContract;
import com.netease.nr.base.db.tableManager.CursorUtil;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;

import java.util.ArrayList;
import java.util.List;

public class MySubscriptionDao {

    public static void deleteAll(boolean refresh) {
        // Null selection and arguments delete every row in the table.
        BaseApplication.getInstance().getContentResolver().delete(
                refresh ? MediaSubscribedLatestContract.mediaSubscribedLatestUri
                        : MediaSubscribedLatestContract.mediaSubscribedLatestUriNoNotify,
                null,
                null);
    }

    public static void replaceAll(List<BeanMySubscription> bean, boolean refresh) {
        List<ContentValues> valuesList = new ArrayList<>();
        // bean must not be null because the loop dereferences it. Null elements are dropped by
        // toContentValues, and unlike the other DAOs, a row with an empty tid is still inserted.
        for (BeanMySubscription latestBean : bean) {
            ContentValues values = toContentValues(latestBean);
            if (values != null) {
                valuesList.add(values);
            }
        }
        // bulkInsert runs even when valuesList is empty, with a zero-length array.
        BaseApplication.getInstance().getContentResolver().bulkInsert(
                refresh ? MediaSubscribedLatestContract.mediaSubscribedLatestUri
                        : MediaSubscribedLatestContract.mediaSubscribedLatestUriNoNotify,
                CollectionUtils.toArray(valuesList, ContentValues.class));
    }

    public static List<BeanMySubscription> queryAll() {
        List<BeanMySubscription> ret = new ArrayList<>();
        // Always reads through mediaSubscribedLatestUri, whichever URI the rows were written
        // through.
        Cursor c = BaseApplication.getInstance().getContentResolver().query(
                MediaSubscribedLatestContract.mediaSubscribedLatestUri,
                null,
                null,
                null,
                null);
        if (c != null && c.moveToFirst()) {
            do {
                BeanMySubscription info = readSubscription(c);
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


    /**
     * The column names here must match readSubscription one for one, or a field is not read back.
     */
    private static ContentValues toContentValues(BeanMySubscription latestColumns) {
        ContentValues values = null;
        if (latestColumns != null) {
            values = new ContentValues();
            values.put("subscribed_tid", latestColumns.getTid());
            values.put("subscribed_tname", latestColumns.getTname());
            values.put("subscribed_title", latestColumns.getTitle());
            values.put("subscribed_ename", latestColumns.getEname());
            values.put("subscribed_ptime", latestColumns.getPtime());
            values.put("subscribed_docid", latestColumns.getDocid());
            values.put("subscribed_topic_icons", latestColumns.getTopic_icons());
        }
        return values;
    }


    /**
     * A closed cursor yields null, which queryAll skips; each value is read by column name through
     * CursorUtil.
     */
    private static BeanMySubscription readSubscription(Cursor c) {
        BeanMySubscription info = null;

        if (c != null && !c.isClosed()) {
            info = new BeanMySubscription();
            info.setTid(CursorUtil.getStringColumn(c, "subscribed_tid"));
            info.setTname(CursorUtil.getStringColumn(c, "subscribed_tname"));
            info.setTitle(CursorUtil.getStringColumn(c, "subscribed_title"));
            info.setEname(CursorUtil.getStringColumn(c, "subscribed_ename"));
            info.setPtime(CursorUtil.getStringColumn(c, "subscribed_ptime"));
            info.setDocid(CursorUtil.getStringColumn(c, "subscribed_docid"));
            info.setTopic_icons(CursorUtil.getStringColumn(c, "subscribed_topic_icons"));
        }
        return info;
    }

}
