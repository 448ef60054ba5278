/*
 * Plain holder of a password-step result, whose flags are set by the poster after construction.
 */
package com.netease.epay.sdk.event;

/**
 * Result of a password step: the password entered, or a new password set.
 */
public class PasswordEvent {

    /**
     * The password was set (the user has one now).
     */
    public boolean passwordSet;

    /**
     * A short (six digit) password was set.
     */
    public boolean shortPwdSet;

    /**
     * The password flow has ended.
     */
    public boolean finished;

    /**
     * Password entered on the paying dialog, encrypted.
     */
    public String password;

    /**
     * Leaves every flag false and password null.
     */
    public PasswordEvent() {
    }

    /**
     * Used for an entered password; the flags stay false.
     */
    public PasswordEvent(String password) {
        this.password = password;
    }
}
