/*
 * Asks for a withdrawal code, then submits the withdrawal itself to withdraw.htm with the code,
 * the amount and the chosen card; on success it marks the account screen for refreshing and ends
 * the flow.
 */
package com.netease.epay.sdk.biz;

import android.content.Intent;

import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * Withdrawal confirmed with a code sent to the user's phone; the withdrawal is sent with the code.
 */
public class WithdrawSmsVerifier extends SmsVerifier {

    public WithdrawSmsVerifier(AddCard3SmsActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle(Intent intent) {
        return "提现" + intent.getStringExtra("epaysdk_amount") + "元";
    }

    @Override
    String sendUrl() {
        return "send_withdraw_sms.htm";
    }

    @Override
    String verifyUrl() {
        return "withdraw.htm";
    }

    @Override
    void addVerifyParams(BaseRequest request) {
        request.addParam("amount", activity.getIntent().getStringExtra("epaysdk_amount"));
        BankCardInfo card = BankCardInfo.getSelectedCard();
        if (card != null) {
            request.addParam("cardId", card.cardId);
        }
    }

    @Override
    void onVerified() {
        // The flag is set before the flow exits, for AccountDetailActivity to read.
        AccountDetailActivity.needRefresh = true;
        DialogUtil.exitSuccess(activity);
    }
}
