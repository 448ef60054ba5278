/*
 * Entry points a host app calls to start fingerprint and identity flows. The four guarded methods
 * each run FingerprintChecker first and go on only when check returns false. They write the same
 * BizType code into both BizState.currentBizType and BizState.bizType before they start the flow,
 * so requests built afterwards carry the matching bizType. identify hands off to IdentifyHandler
 * without that check.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;

import com.netease.epay.sdk.net.FingerprintOpener;
import com.netease.epay.sdk.net.FingerprintStatusQuery;
import com.netease.epay.sdk.util.IntentUtil;

import org.json.JSONObject;

public class OnlyForApp {

    public OnlyForApp() {
    }

    /**
     * 开启指纹支付。
     */
    public void openFingerprint(Activity activity, boolean showFgpCheckBox) {
        if (!new FingerprintChecker().check(activity)) {
            // Both fields are set before the flow starts, because BaseRequest reads currentBizType
            // for the FORGET_PWD override and bizType for the mapped string.
            BizState.currentBizType = BizType.OPEN_FINGERPRINT;
            BizState.bizType = BizType.OPEN_FINGERPRINT;
            new FingerprintOpener().open(activity, showFgpCheckBox);
        }
    }


    /**
     * 不使用指纹快捷支付，进入一般支付流程。
     */
    public void closeFingerprint(Activity activity) {
        if (!new FingerprintChecker().check(activity)) {
            BizState.currentBizType = BizType.CLOSE_FINGERPRINT;
            BizState.bizType = BizType.CLOSE_FINGERPRINT;
            // Closing and upgrading both go through IntentUtil.start, and only the BizType stored
            // just before tells the two flows apart.
            IntentUtil.start(activity);
        }
    }


    public void upgradeIdentity(Activity activity) {
        if (!new FingerprintChecker().check(activity)) {
            BizState.currentBizType = BizType.UPGRADE_IDENTITY;
            BizState.bizType = BizType.UPGRADE_IDENTITY;
            IntentUtil.start(activity);
        }
    }

    /**
     * 查询指纹开通情况
     */
    public void queryFingerprintStatus(Activity activity) {
        if (!new FingerprintChecker().check(activity)) {
            BizState.currentBizType = BizType.QUERY_FINGERPRINT;
            BizState.bizType = BizType.QUERY_FINGERPRINT;
            new FingerprintStatusQuery(activity).query();
        }
    }

    /**
     * 实名认证
     */
    public void identify(Activity activity) {
        new IdentifyHandler().handle(activity);
    }

    /**
     * 添加支付时的额外信息
     */
    public static void addPayAddtionalInfo(JSONObject additionalPayInfo) {
        // Replaces any earlier object, and the static field is shared by every instance.
        AppParams.payAdditionalInfo = additionalPayInfo;
    }

}
