/*
 * Decides from AppParams.sessionId whether a flow may start; the Activity overload also posts a
 * refused start to the host app as a failed EpayEvent.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.event.EpayEvent;
import com.netease.epay.sdk.util.EventBusUtil;

/**
 * Checks before a flow of OnlyForApp starts.
 */
public class FingerprintChecker {

    /**
     * True when no flow can start, because the host app has handed over no wallet session.
     */
    public boolean check() {
        return TextUtils.isEmpty(AppParams.sessionId);
    }

    /**
     * Like check(); a flow that cannot start gives the host app a failed EpayEvent (SDK error) at
     * once.
     */
    public boolean check(Activity activity) {
        if (activity == null || check()) {
            EpayEvent event = new EpayEvent();
            // biztype is read from BizState at the time of the check, so it is whatever business
            // was set before the caller changes it.
            event.biztype = BizState.bizType;
            event.isSucc = false;
            event.code = SdkConstants.FAIL_SDK_ERROR_CODE;
            event.desp = SdkConstants.FAIL_SDK_ERROR_STRING;
            EventBusUtil.post(event);
            return true;
        }
        return false;
    }
}
