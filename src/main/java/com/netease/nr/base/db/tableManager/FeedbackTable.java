/*
 * Keeps one summary row per feedback thread, identified by fid, holding the thread's latest
 * content, time, reply text and read flag. saveFeedback adds a row only when none with the same
 * fid exists. updateFeedback applies arbitrary values to a fid's rows, and loadAllFeedbacks reads
 * every row back. deleteFeedback removes a thread together with its detail rows in
 * FeedbackDetailTable. Rows are read by position in the columns order.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.FeedbacksContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表数据库
 */
public class FeedbackTable {
    public static final String[] columns = {"_id",
            "fid",
            "time",
            "content",
            "reply",
            "read"
    };

    /**
     * Requires a fid and content. A query for _id checks for an existing row first, so saving the
     * same fid twice keeps the first row. If the query returns no cursor, nothing is inserted.
     */
    public static void saveFeedback(BeanFeedback feedback) {
        if (feedback == null || TextUtils.isEmpty(feedback.getFid()) || TextUtils.isEmpty(feedback.getContent())) {
            return;
        }

        String arg = "fid=?";
        String[] args = new String[]{feedback.getFid()};
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(FeedbacksContract.feedbacksUri, new String[]{"_id"}, arg, args, null);
        if (cursor != null && cursor.getCount() == 0) {
            ContentValues values = toContentValues(feedback);
            BaseApplication.getInstance().getContentResolver().insert(FeedbacksContract.feedbacksUri, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Writes exactly the columns present in values to every row with this fid. Null values return
     * without a call.
     */
    public static void updateFeedback(String fid, ContentValues values) {
        if (values == null) {
            return;
        }
        String selection = "fid=?";
        String[] selectionArgs = new String[]{fid};
        BaseApplication.getInstance().getContentResolver().update(FeedbacksContract.feedbacksUri, values, selection, selectionArgs);
    }

    /**
     * No sort order is passed, so rows come back in whatever order the provider returns them. The
     * list is empty when there are none.
     */
    public static List<BeanFeedback> loadAllFeedbacks() {
        Cursor c = BaseApplication.getInstance().getContentResolver().query(FeedbacksContract.feedbacksUri, columns,
                null, null, null);
        List<BeanFeedback> feedbacks = new ArrayList<>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    BeanFeedback feedback = new BeanFeedback();
                    feedback.setId(c.getInt(0));
                    feedback.setFid(c.getString(1));
                    feedback.setTime(c.getLong(2));
                    feedback.setContent(c.getString(3));
                    feedback.setReply(c.getString(4));
                    feedback.setRead(c.getInt(5));

                    feedbacks.add(feedback);
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
        return feedbacks;
    }

    public static void deleteFeedback(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return;
        }

        int result = BaseApplication.getInstance().getContentResolver().delete(FeedbacksContract.feedbacksUri,
                "fid = ?", new String[]{fid});
        // Detail rows are removed after the summary delete, unless that delete reported -1.
        if (result != -1) {
            FeedbackDetailTable.deleteFeedbackDetails(fid);
        }
    }

    /**
     * _id is left out so the provider assigns it. A null feedback gives empty values.
     */
    private static ContentValues toContentValues(BeanFeedback feedback) {
        ContentValues values = new ContentValues();
        if (feedback != null) {
            values.put("fid", feedback.getFid());
            values.put("content", feedback.getContent());
            values.put("read", feedback.getRead());
            values.put("time", feedback.getTime());
            values.put("reply", feedback.getReply());
        }
        return values;
    }
}
