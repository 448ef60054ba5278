/*
 * Sets up the add-card screen for binding one of the holder's own cards to the wallet, with the
 * extra step on and SMS_BANK as the code mode, as PhoneStepHandler does.
 */
package com.netease.epay.sdk.biz;

import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;

/**
 * Adding a card of the holder to the wallet.
 */
public class NameStepHandler extends AddCardHandlerBase {

    public NameStepHandler(AddCardFirstActivity activity) {
        super(activity);
    }

    @Override
    String title() {
        return "添加银行卡";
    }

    @Override
    String guide() {
        return "请绑定持卡人本人的银行卡";
    }

    @Override
    boolean needStep() {
        return true;
    }

    @Override
    int smsMode() {
        return SMS_BANK;
    }
}
