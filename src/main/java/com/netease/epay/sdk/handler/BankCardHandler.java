/*
 * Fills the amount screen for a deposit and, once TransferHandlerBase has accepted the amount,
 * opens PayingActivity with it; it shows no tips.
 */
package com.netease.epay.sdk.handler;

import android.content.Intent;

import com.netease.epay.sdk.ui.activity.DepositWithdrawActivity;
import com.netease.epay.sdk.ui.activity.PayingActivity;

/**
 * Deposit from a bank card: the amount is paid on the paying screen with the password.
 */
public class BankCardHandler extends TransferHandlerBase {

    public BankCardHandler(DepositWithdrawActivity activity) {
        super(activity);
    }

    @Override
    void setHeader() {
        activity.setHeader("充值", "充值金额将转入钱包余额", "请输入充值金额", false);
    }

    @Override
    void proceed(String amount) {
        // BizState.lastBizType was set just before this call, for the paying screen to read.
        Intent intent = new Intent(activity, PayingActivity.class);
        intent.putExtra("epaysdk_amount", amount);
        activity.startActivity(intent);
    }

    @Override
    public void showTips() {
    }
}
