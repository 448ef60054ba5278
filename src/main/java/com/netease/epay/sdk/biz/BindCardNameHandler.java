/*
 * Presenter for binding one's own card to upgrade the account. The screen shows no steps, and the
 * SMS step after signing runs in SMS_BANK mode.
 */
package com.netease.epay.sdk.biz;

import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;

/**
 * Adding a card to upgrade the account to a verified one.
 */
public class BindCardNameHandler extends AddCardHandlerBase {

    public BindCardNameHandler(AddCardFirstActivity activity) {
        super(activity);
    }

    @Override
    String title() {
        return "升级账户";
    }

    @Override
    String guide() {
        return "请绑定本人银行卡完成账户升级";
    }

    @Override
    boolean needStep() {
        return false;
    }

    @Override
    int smsMode() {
        return SMS_BANK;
    }
}
