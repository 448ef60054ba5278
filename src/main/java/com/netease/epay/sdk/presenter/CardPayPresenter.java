/*
 * Fills in BasePayPresenter's two choices for a card transfer: the path depends on the business
 * recorded by PayRequest, and the password is always asked for.
 */
package com.netease.epay.sdk.presenter;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.ui.activity.PayingActivity;

/**
 * Deposit or withdrawal with the chosen bank card and the password.
 */
public class CardPayPresenter extends BasePayPresenter {

    public CardPayPresenter(PayingActivity activity) {
        super(activity);
    }

    @Override
    String payUrl() {
        // Any lastBizType other than WITHDRAW, including one never set, pays through charge.htm.
        return BizState.lastBizType == BizType.WITHDRAW ? "withdraw.htm" : "charge.htm";
    }

    @Override
    boolean isFingerprintClosed() {
        return true;
    }
}
