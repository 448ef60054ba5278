/*
 * SmsVerifier whose code is confirmed at sign_card_confirm.htm. On success it posts a
 * BankCardEvent with the card number from the intent. It then sends the payment when the state is
 * ADD_CARD_PAY, or closes with a success dialog otherwise.
 */
package com.netease.epay.sdk.biz;

import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.event.BankCardEvent;
import com.netease.epay.sdk.net.PayRequest;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EventBusUtil;

/**
 * Code sent by the bank when a card is signed; once right, the card is bound, and a card added to
 * pay goes on to the payment.
 */
public class BankSmsVerifier extends SmsVerifier {

    public BankSmsVerifier(AddCard3SmsActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle(Intent intent) {
        return "验证银行预留手机号";
    }

    @Override
    String sendUrl() {
        // Returns null, because the code checked here is the one the bank sent when the card was
        // signed.
        return null;
    }

    @Override
    String verifyUrl() {
        return "sign_card_confirm.htm";
    }

    @Override
    void onVerified() {
        String cardNo = activity.getIntent().getStringExtra("epaysdk_card_no");
        EventBusUtil.post(new BankCardEvent(true, cardNo, null));
        // Only the add-card-then-pay flow goes on to payment, showing the loading indicator while
        // PayRequest is sent.
        if (BizState.code == BizType.ADD_CARD_PAY) {
            activity.showLoading("");
            new PayRequest(activity).send(true);
        } else {
            DialogUtil.exitSuccess(activity);
        }
    }
}
