/*
 * Contract PayingActivity delegates to; CardPayPresenter and FingerprintPayPresenter implement it
 * through BasePayPresenter, which handles the PasswordEvent and PaymentEvent steps.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.event.PaymentEvent;

/**
 * How the paying screen pays: it shows the pay dialog, sends the payment with the password
 * entered, and ends the flow once paid.
 */
public interface PayingPresenter {

    void start();

    void handlePasswordEvent(PasswordEvent event);

    void handlePaymentEvent(PaymentEvent event);

    void onPaySucceeded();
}
