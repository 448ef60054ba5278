/*
 * Sets up the add-card screen for checking a card the user already holds: the title depends on
 * whether BizState.code is IDENTIFY ("identity check" or "forgot payment password"), and the guide
 * names the card passed in the intent.
 */
package com.netease.epay.sdk.biz;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;

/**
 * Verifying one of the user's cards by its full number, to reset the password or to check the
 * user's identity.
 */
public class CardNumStepHandler extends AddCardHandlerBase {

    public CardNumStepHandler(AddCardFirstActivity activity) {
        super(activity);
    }

    @Override
    String title() {
        return BizState.code == BizType.IDENTIFY ? "身份验证" : "忘记支付密码";
    }

    @Override
    String guide() {
        String card = activity.getIntent().getStringExtra("epaysdk_card_extra");
        // Without the epaysdk_card_extra extra, the guide falls back to the generic words for bank
        // card.
        return "请输入" + (card == null ? "银行卡" : card) + "的完整卡号";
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
