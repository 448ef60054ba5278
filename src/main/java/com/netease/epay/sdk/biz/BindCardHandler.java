/*
 * Presenter for verifying one's own card before the first payment password is set. The screen
 * shows no steps, and the SMS step after signing runs in SMS_PLAIN mode.
 */
package com.netease.epay.sdk.biz;

import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;

/**
 * Verifying a card before the first payment password is set.
 */
public class BindCardHandler extends AddCardHandlerBase {

    public BindCardHandler(AddCardFirstActivity activity) {
        super(activity);
    }

    @Override
    String title() {
        return "设置支付密码";
    }

    @Override
    String guide() {
        return "请验证本人银行卡以设置支付密码";
    }

    @Override
    boolean needStep() {
        return false;
    }

    @Override
    int smsMode() {
        return SMS_PLAIN;
    }
}
