/*
 * Pays an order through pay.htm; the dialog asks for the password only when the global fingerprint
 * flag is off.
 */
package com.netease.epay.sdk.presenter;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.ui.activity.PayingActivity;

/**
 * Payment of an order, by fingerprint where it is enabled, else with the password.
 */
public class FingerprintPayPresenter extends BasePayPresenter {

    public FingerprintPayPresenter(PayingActivity activity) {
        super(activity);
    }

    @Override
    String payUrl() {
        return "pay.htm";
    }

    @Override
    boolean isFingerprintClosed() {
        // Read each time start() shows the dialog, so a change of AppParams.fingerprintEnabled
        // takes effect at the next start.
        return !AppParams.fingerprintEnabled;
    }
}
