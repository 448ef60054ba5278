/*
 * Carries success, the server's code and its message from the payment request to listeners.
 */
package com.netease.epay.sdk.event;

/**
 * Answer of the payment request.
 */
public class PaymentEvent {

    public boolean success;
    public String code;
    public String message;

    public PaymentEvent(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
