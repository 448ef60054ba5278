/*
 * Caches subscription lists in one table, telling them apart by the subs_live_type column: one
 * category list and per-collection live tag lists. saveSubs picks the list kind from its type
 * argument. It replaces the stored rows of that kind by deleting them and bulk-inserting the new
 * ones. loadSubsByCollection and loadNamedSubs read rows of any type back through fromCursor,
 * which reads by position in the columns order.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.GsonUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.SubsLiveListContract;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;

import java.util.ArrayList;
import java.util.List;

public class SubsTable {
    /**
     * The order sets fromCursor's indices. subs_live_visible at index 9 is read there but not
     * written by toContentValues.
     */
    static final String[] columns = {"_id",
            "subs_live_tid",
            "subs_live_tname",
            "subs_live_icon",
            "subs_live_userCount",
            "subs_live_userId",
            "subs_live_collectionId",
            "subs_live_collectionName",
            "subs_live_type",
            "subs_live_visible",
            "subs_live_ename"
    };

    /**
     * The stored type comes from the argument, not from the bean. So the same bean saved under
     * category and under subs_live gives two rows that differ only in that column.
     */
    public static ContentValues toContentValues(AddSubsListBean subsListBean, String type) {
        ContentValues values = new ContentValues();
        if (values != null) {
            values.put("subs_live_tid", subsListBean.getTid());
            values.put("subs_live_tname", subsListBean.getTname());
            values.put("subs_live_icon", subsListBean.getIcon());
            values.put("subs_live_userCount", subsListBean.getUserCount());
            values.put("subs_live_userId", subsListBean.getUserId());
            values.put("subs_live_collectionId", subsListBean.getCollectionId());
            values.put("subs_live_collectionName", subsListBean.getCollectionName());
            values.put("subs_live_type", type);
            values.put("subs_live_ename", subsListBean.getEname());
        }
        return values;
    }


    /**
     * Does nothing for a null or empty list, or for any type other than category and subs_live.
     */
    public static void saveSubs(List<AddSubsListBean> list, String type) {
        if (list != null && !list.isEmpty()) {
            if ("category".equals(type)) {
                replaceCategorySubs(list);
            } else if ("subs_live".equals(type)) {
                replaceLiveSubs(list);
            }
        }

    }

    /**
     * 保存栏目列表
     */
    private static void replaceCategorySubs(List<AddSubsListBean> list) {
        List<ContentValues> valuesList = new ArrayList<>();
        for (AddSubsListBean bean : list) {
            ContentValues values = toContentValues(bean, "category");
            if (values != null) {
                valuesList.add(values);
            }
        }
        // Every category row is deleted, whatever its collection, before the new ones are
        // inserted. The stored category list therefore becomes exactly this one.
        if (!valuesList.isEmpty()) {
            String where = "subs_live_type = 'category'";
            BaseApplication.getInstance().getContentResolver().delete(SubsLiveListContract.subsLiveListUri, where, null);
            BaseApplication.getInstance().getContentResolver().bulkInsert(SubsLiveListContract.subsLiveListUri, GsonUtils.fromListCollections(valuesList, ContentValues.class));
        }

    }


    /**
     * 保存直播标签列表
     */
    private static void replaceLiveSubs(List<AddSubsListBean> list) {
        // Requires the first bean to have a tid. Only that first bean's collection id selects
        // which live rows are deleted, so the list is treated as one collection. Rows of other
        // collections stay, and the new rows are written under each bean's own collection id.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(list.get(0).getTid())) {
            return;
        }
        List<ContentValues> valuesList = new ArrayList<>();
        for (AddSubsListBean bean : list) {
            ContentValues values = toContentValues(bean, "subs_live");
            if (values != null) {
                valuesList.add(values);
            }
        }
        if (!valuesList.isEmpty()) {
            String where = "subs_live_collectionId = ? and subs_live_type = 'subs_live'";
            String[] whereArgs = new String[]{String.valueOf(list.get(0).getCollectionId())};
            BaseApplication.getInstance().getContentResolver().delete(SubsLiveListContract.subsLiveListUri, where, whereArgs);
            // The list is turned into the array that bulkInsert takes and inserted in one call
            // after the delete.
            BaseApplication.getInstance().getContentResolver().bulkInsert(SubsLiveListContract.subsLiveListUri, GsonUtils.fromListCollections(valuesList, ContentValues.class));

        }
    }


    /**
     * Returns rows of any type in the collection. The <> '' test drops rows whose tid is empty
     * and, because a NULL comparison is never true in SQL, also rows whose tid is NULL.
     */
    public static List<AddSubsListBean> loadSubsByCollection(String collectionId) {
        List<AddSubsListBean> subsList = new ArrayList<>();

        String where = "subs_live_collectionId = ? and subs_live_tid <> ''";
        String[] whereArgs = new String[]{String.valueOf(collectionId)};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(SubsLiveListContract.subsLiveListUri, columns, where, whereArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddSubsListBean tmp = fromCursor(cursor);
                subsList.add(tmp);
            }
            cursor.close();
        }
        return subsList;
    }

    /**
     * Returns every row with a collection name, of any type. Rows with an empty or NULL name are
     * left out.
     */
    public static List<AddSubsListBean> loadNamedSubs() {
        List<AddSubsListBean> subsList = new ArrayList<>();

        String where = "subs_live_collectionName <> ''";
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(SubsLiveListContract.subsLiveListUri, columns, where, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddSubsListBean tmp = fromCursor(cursor);
                subsList.add(tmp);
            }
            cursor.close();
        }
        return subsList;
    }


    /**
     * Reads the current row by position without moving or checking the cursor; _id at index 0 is
     * not read. A new column must be added here and in toContentValues at its index in columns.
     */
    private static AddSubsListBean fromCursor(Cursor cursor) {
        AddSubsListBean tmp = new AddSubsListBean();
        tmp.setCollectionId(cursor.getString(6));
        tmp.setCollectionName(cursor.getString(7));
        tmp.setIcon(cursor.getString(3));
        tmp.setTid(cursor.getString(1));
        tmp.setTname(cursor.getString(2));
        tmp.setUserCount(cursor.getString(4));
        tmp.setUserId(cursor.getString(5));
        tmp.setType(cursor.getString(8));
        tmp.setVisible(cursor.getString(9));
        tmp.setEname(cursor.getString(10));
        return tmp;
    }

}
