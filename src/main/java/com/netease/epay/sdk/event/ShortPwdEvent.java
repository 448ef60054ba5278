/*
 * Reports a short-password step, deriving every flag but closed from success and the action.
 */
package com.netease.epay.sdk.event;

/**
 * Result of checking or setting the short password on the password dialog.
 */
public class ShortPwdEvent {

    /**
     * Check the password, then open fingerprint payment.
     */
    public static final int ACTION_OPEN_FINGERPRINT = 101;

    /**
     * Set a new short password.
     */
    public static final int ACTION_SET_PWD = 102;

    public boolean success;
    public boolean failed;
    public boolean closed;
    public boolean shortPwdSet;

    /**
     * What the password was entered for (ACTION_...).
     */
    public int action;

    /**
     * Same as action, for listeners that match on the code.
     */
    public int code;

    /**
     * For example, (true, ACTION_SET_PWD) sets success and shortPwdSet, while (false,
     * ACTION_SET_PWD) sets only failed; code always copies action, and closed is never set here.
     */
    public ShortPwdEvent(boolean success, int action) {
        this.success = success;
        this.failed = !success;
        this.action = action;
        this.code = action;
        this.shortPwdSet = success && action == ACTION_SET_PWD;
    }
}
