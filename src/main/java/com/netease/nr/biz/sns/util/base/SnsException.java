/*
 * Checked exception for share and sign-in failures that carries an error code next to the message;
 * the one-argument constructor uses ERROR_UNKNOWN.
 */
package com.netease.nr.biz.sns.util.base;

public class SnsException extends Exception {

    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_REBIND = 2;
    public static final int ERROR_REPEAT_CONTENT = 3;
    public static final int ERROR_IMG_ERROR = 4;

    private static final long serialVersionUID = 1L;

    /**
     * Public and final, so callers read the code directly.
     */
    public final int error;

    public SnsException(String detailMessage) {
        this(ERROR_UNKNOWN, detailMessage);
    }

    public SnsException(int error, String detailMessage) {
        super(detailMessage);
        this.error = error;
    }

}
