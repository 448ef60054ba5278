/*
 * Drives the SMS screen through send_sms.htm and verify_sms.htm, with the base class posting the
 * answers; after a right code, BizState.code picks how the flow ends.
 */
package com.netease.epay.sdk.biz;

import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.ui.fragment.PasswordFragment;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * Code sent by the wallet to the card's phone, for password and identity checks: once right, an
 * identity check ends, and a password flow asks for the new password.
 */
public class PlainSmsVerifier extends SmsVerifier {

    public PlainSmsVerifier(AddCard3SmsActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle(Intent intent) {
        return "验证手机号";
    }

    @Override
    String sendUrl() {
        return "send_sms.htm";
    }

    @Override
    String verifyUrl() {
        return "verify_sms.htm";
    }

    @Override
    void onVerified() {
        if (BizState.code == BizType.IDENTIFY) {
            DialogUtil.exitSuccess(activity);
        } else {
            // token holds the value from the verify_sms.htm answer, the last successful request,
            // and goes to the set-password dialog opened in MODE_SET.
            DialogUtil.show(PasswordFragment.newInstance("shortPwd", token, PasswordFragment.MODE_SET), activity);
        }
    }
}
