/*
 * Holds a single content URI for the feedbacks path under com.nt.topline.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 意见反馈内容
 */
public class FeedbacksContract implements BaseColumns {

    public static final Uri feedbacksUri = Uri.parse("content://com.nt.topline/feedbacks");


}
