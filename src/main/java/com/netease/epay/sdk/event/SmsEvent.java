/*
 * Posted by SmsVerifier for both of its requests and read back by its handleEvent; type is SENT or
 * VERIFIED, and message is the server's text.
 */
package com.netease.epay.sdk.event;

/**
 * Answer of sending or checking an SMS code.
 */
public class SmsEvent {

    public static final int SENT = 1;
    public static final int VERIFIED = 2;

    public int type;
    public boolean success;
    public String message;

    public SmsEvent(int type, boolean success, String message) {
        this.type = type;
        this.success = success;
        this.message = message;
    }
}
