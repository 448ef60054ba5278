/*
 * Starts an identity check: once FingerprintChecker lets it through, it sets both business types
 * to IDENTIFY and hands the activity to IntentUtil.start; on refusal, both types keep their
 * previous values.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;

import com.netease.epay.sdk.util.IntentUtil;

/**
 * Identity check of the user, done by verifying one of the user's bank cards.
 */
public class IdentifyHandler {

    public void handle(Activity activity) {
        if (new FingerprintChecker().check(activity)) {
            return;
        }
        BizState.currentBizType = BizType.IDENTIFY;
        BizState.bizType = BizType.IDENTIFY;
        IntentUtil.start(activity);
    }
}
