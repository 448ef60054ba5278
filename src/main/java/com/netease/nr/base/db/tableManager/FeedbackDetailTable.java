/*
 * Stores the messages of a feedback thread and keeps the feedback summary list in step with them.
 * After a detail row is inserted, a sent message (type 0) creates the summary entry through
 * FeedbackTable.saveFeedback, which adds it only if its fid is new. A reply (type 1) overwrites
 * the summary's content and time and sets read to 1. Deleting by fid removes a thread's details;
 * FeedbackTable.deleteFeedback calls this after removing the summary.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.FeedbackDetailsContract;

/**
 * 反馈详情数据库操作
 */
public class FeedbackDetailTable {
    public static final String[] columns = {"_id",
            "fid",
            "time",
            "content",
            "img_url",
            "type"
    };

    /**
     * Returns true only when the provider returned a URI for the inserted row. On a null bean or a
     * null insert result, the summary table is left alone. Details of any other type are stored
     * without touching the summary.
     */
    public static boolean saveFeedbackDetail(BeanFeedbackDetail feedbackDetail) {
        boolean result;
        if (feedbackDetail != null) {
            ContentValues values = toContentValues(feedbackDetail);
            Uri mUri = BaseApplication.getInstance().getContentResolver().insert(FeedbackDetailsContract.feedbackDetailsUri, values);
            if (mUri != null) {
                if (feedbackDetail.getType() == 0) {//发出反馈
                    // The new summary starts unread with an empty reply, taking fid, time and
                    // content from this message.
                    BeanFeedback feedback = new BeanFeedback();
                    feedback.setFid(feedbackDetail.getFid());
                    feedback.setTime(feedbackDetail.getTime());
                    feedback.setContent(feedbackDetail.getContent());
                    feedback.setRead(0);
                    feedback.setReply("");
                    FeedbackTable.saveFeedback(feedback);

                } else if (feedbackDetail.getType() == 1) {//反馈回复
                    ContentValues mValues = new ContentValues();
                    mValues.put("content", feedbackDetail.getContent());
                    mValues.put("read", 1);
                    mValues.put("time", feedbackDetail.getTime());
                    FeedbackTable.updateFeedback(feedbackDetail.getFid(), mValues);
                }
            }
            result = mUri != null;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes every detail row of the thread. A null or empty fid does nothing.
     */
    public static void deleteFeedbackDetails(String fid) {
        if (!TextUtils.isEmpty(fid)) {
            BaseApplication.getInstance().getContentResolver().delete(FeedbackDetailsContract.feedbackDetailsUri,
                    "fid = ?", new String[]{fid});
        }
    }

    private static ContentValues toContentValues(BeanFeedbackDetail feedbackDetail) {
        ContentValues values = new ContentValues();
        if (feedbackDetail != null) {
            values.put("fid", feedbackDetail.getFid());
            values.put("content", feedbackDetail.getContent());
            values.put("img_url", feedbackDetail.getImgUrl());
            values.put("type", feedbackDetail.getType());
            values.put("time", feedbackDetail.getTime());
        }
        return values;
    }

    /**
     * Same as saveFeedbackDetail, result included.
     */
    public static boolean insert(BeanFeedbackDetail feedbackDetail) {
        return saveFeedbackDetail(feedbackDetail);
    }
}
