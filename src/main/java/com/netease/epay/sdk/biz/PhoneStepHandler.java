/*
 * Sets up the add-card screen for adding a card to pay the order with; it differs from
 * NameStepHandler only in its title and guide text, keeping the extra step and SMS_BANK.
 */
package com.netease.epay.sdk.biz;

import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;

/**
 * Adding a card to pay the order with.
 */
public class PhoneStepHandler extends AddCardHandlerBase {

    public PhoneStepHandler(AddCardFirstActivity activity) {
        super(activity);
    }

    @Override
    String title() {
        return "添加银行卡付款";
    }

    @Override
    String guide() {
        return "请输入付款银行卡号";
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
