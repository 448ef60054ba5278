/*
 * Holds one content URI, the feedback_problem path under authority com.nt.topline.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 意见反馈问题
 */
public class FeedbackProblemContract implements BaseColumns {

    public static final Uri feedbackProblemUri = Uri.parse("content://com.nt.topline/feedback_problem");

}
