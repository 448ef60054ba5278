/*
 * Classifies comment-server answer codes by plain string comparison against fixed constants.
 * isSuccess also takes codes that are not strings and compares their String.valueOf form, so an
 * Integer 1 becomes "1" and counts as success. A null code never matches any constant.
 */
package com.netease.nr.biz.tie.comment.common;

import android.text.TextUtils;

/**
 * Reads the code of a comment server answer: "1" is success, "40302" a thread whose comments are
 * closed, "40303" a locked thread (no new comments, no votes against).
 */
public class CommentResponseChecker {

    public static final String CODE_SUCCESS = "1";
    public static final String CODE_CLOSED = "40302";
    public static final String CODE_LOCKED = "40303";

    public static boolean isSuccess(Object code) {
        return code != null && CODE_SUCCESS.equals(String.valueOf(code));
    }

    public static boolean isLocked(String code) {
        return TextUtils.equals(CODE_LOCKED, code);
    }

    /**
     * A closed thread, or a locked one, takes no comments.
     */
    public static boolean isCommentClosed(String code) {
        return TextUtils.equals(CODE_CLOSED, code) || isLocked(code);
    }
}
