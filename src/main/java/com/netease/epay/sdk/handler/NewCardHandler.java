/*
 * Fills the amount screen for a withdrawal and sends an accepted amount to the SMS screen, where
 * the withdrawal is confirmed; its tips say no fee is charged.
 */
package com.netease.epay.sdk.handler;

import android.content.Intent;

import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.ui.activity.DepositWithdrawActivity;

/**
 * Withdrawal to a bank card: it is confirmed with an SMS code.
 */
public class NewCardHandler extends TransferHandlerBase {

    public NewCardHandler(DepositWithdrawActivity activity) {
        super(activity);
    }

    @Override
    void setHeader() {
        activity.setHeader("提现", "提现金额预计2小时内到账", "请输入提现金额", true);
    }

    @Override
    void proceed(String amount) {
        Intent intent = new Intent(activity, AddCard3SmsActivity.class);
        // The mode extra and the amount go to AddCard3SmsActivity; WithdrawSmsVerifier reads the
        // amount back from epaysdk_amount for its title and request.
        intent.putExtra("AddCard3SmsActivity_biz_mode", 3);
        intent.putExtra("epaysdk_amount", amount);
        activity.startActivity(intent);
    }

    @Override
    public void showTips() {
        activity.showMessage("提现说明", "提现不收取手续费，到账时间以银行为准");
    }
}
