/*
 * Keeps a queue of failed request records in the request-fail table so they can be counted, read
 * in batches and removed later. Each row holds the request URL, the whole bean as JSON in
 * sum_data, and its timestamp, and reading rebuilds beans from that JSON alone. A caller can count
 * the rows, load the first N by _id, then delete them by their timestamps, or drop the first N
 * rows directly.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.RequestFailTableContract;
import com.netease.thirdsdk.sentry.bean.SentryRequestInfoBean;
import com.netease.newsreader.framework.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SentryRequestTable {
    static final String[] columns = new String[]{"_id", "fail_url", "sum_data", "data_times_stamp"};

    public static void saveRequest(SentryRequestInfoBean info) {
        ContentValues cv = toContentValues(info);
        BaseApplication.getInstance().getContentResolver().insert(RequestFailTableContract.requestFailTableUri, cv);
    }

    /**
     * Returns -1 when the query gives no cursor or no row; otherwise it returns the count(*) value
     * read from the column aliased num.
     */
    public static int count() {
        int count = -1;
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(RequestFailTableContract.requestFailTableUri, new String[]{"count(*) as num"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        }
        return count;
    }

    public static List<SentryRequestInfoBean> loadRequests(int count) {
        // A count of zero or less returns null rather than an empty list.
        if (count <= 0) return null;
        final List<SentryRequestInfoBean> dltList = new ArrayList<>();
        // The LIMIT clause travels in the sort-order argument. For count 20 the provider receives
        // "_id limit 0,20 ", so at most 20 rows come back in ascending _id order.
        String orderBy = "_id limit 0," + count + " ";
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(RequestFailTableContract.requestFailTableUri, null, null, null, orderBy);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SentryRequestInfoBean reqInfoBean = fromCursor(cursor);
                // Rows whose JSON produces no bean are skipped, so the list may hold fewer than
                // count entries.
                if (reqInfoBean != null) {
                    dltList.add(reqInfoBean);
                }
            }
            cursor.close();
        }
        return dltList;
    }

    public static void deleteByTimestamps(List<SentryRequestInfoBean> oList) {
        if (oList == null || oList.isEmpty()) return;
        StringBuilder timestamps = new StringBuilder();
        // Timestamps are joined with " , " and no trailing separator: values 100 and 200 give
        // "data_times_stamp in (100 , 200)". Every row carrying a listed timestamp is deleted,
        // including rows outside oList that share one.
        for (int i = 0; i < oList.size(); i++) {
            long timestamp = oList.get(i).getF_data_times_stamp();
            if (i == oList.size() - 1) {
                timestamps.append(timestamp);
            } else {
                timestamps.append(timestamp + " , ");
            }
        }
        String where = "data_times_stamp in (" + timestamps.toString() + ")";
        BaseApplication.getInstance().getContentResolver().delete(RequestFailTableContract.requestFailTableUri, where, null);
    }

    public static void deleteFirst(int count) {
        if (count > 0) {
            // Removes up to count rows picked by the subquery on request_fail_table. A count of
            // zero or less deletes nothing.
            String where = "_id in ( select _id from request_fail_table limit " + count + ")";
            BaseApplication.getInstance().getContentResolver().delete(RequestFailTableContract.requestFailTableUri, where, null);
        }
    }

    private static ContentValues toContentValues(SentryRequestInfoBean reqInfoBean) {
        ContentValues cv = new ContentValues();
        // A null bean gives empty ContentValues, and saveRequest still inserts them.
        if (reqInfoBean != null) {
            cv.put("fail_url", reqInfoBean.getF_httpUrl());
            cv.put("sum_data", reqInfoBean.toJson());
            cv.put("data_times_stamp", reqInfoBean.getF_data_times_stamp());
        }
        return cv;
    }

    private static SentryRequestInfoBean fromCursor(Cursor cur) {
        SentryRequestInfoBean reqInfoBean = null;
        if (cur != null && !cur.isClosed()) {
            // Only sum_data is read, and it is looked up by name, so this works with the
            // all-column projection that loadRequests uses.
            reqInfoBean = JsonUtils.fromJson(cur.getString(cur.getColumnIndex("sum_data")), SentryRequestInfoBean.class);
        }
        return reqInfoBean;
    }
}
