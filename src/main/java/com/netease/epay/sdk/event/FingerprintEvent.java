/*
 * Posted by FingerprintOpener.close as (false, true) after the server closes fingerprint payment,
 * and as (true, false) on error.
 */
package com.netease.epay.sdk.event;

/**
 * Result of opening or closing fingerprint payment.
 */
public class FingerprintEvent {

    public boolean failed;

    /**
     * Fingerprint payment is closed now.
     */
    public boolean closed;

    public FingerprintEvent(boolean failed, boolean closed) {
        this.failed = failed;
        this.closed = closed;
    }
}
