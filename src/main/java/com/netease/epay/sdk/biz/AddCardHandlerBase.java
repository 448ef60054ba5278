/*
 * Shared presenter for the add-card screen. start fills the screen from the subclass's title,
 * guide and step flag. submit queries the card number, and a successful query leads straight into
 * sign. A successful sign opens AddCard3SmsActivity with the card number, sign token, phone and
 * the subclass's SMS mode. The loading indicator shown in submit stays up across both requests. It
 * is dismissed, and the next button re-enabled, when sign answers or when either request fails.
 */
package com.netease.epay.sdk.biz;

import android.content.Intent;

import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.CardInfoResponse;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.ui.activity.AddCardFirstActivity;
import com.netease.epay.sdk.ui.activity.AddCardPresenter;

import org.json.JSONObject;

/**
 * Flow of the add-card screen: the card number is checked with the server ("query_card_info.htm"),
 * the card is signed ("sign_card.htm"), and the SMS step confirms it.
 */
abstract class AddCardHandlerBase implements AddCardPresenter {

    /**
     * Passed to the SMS screen as its biz-mode extra.
     */
    static final int SMS_PLAIN = 1;
    static final int SMS_BANK = 2;

    final AddCardFirstActivity activity;

    AddCardHandlerBase(AddCardFirstActivity activity) {
        this.activity = activity;
    }

    abstract String title();

    abstract String guide();

    /**
     * Whether the screen shows the steps and the holder's name.
     */
    abstract boolean needStep();

    /**
     * Who sends the SMS code of the next step: SMS_PLAIN (the wallet) or SMS_BANK.
     */
    abstract int smsMode();

    @Override
    public void start() {
        activity.showAddCardNumView(title(), guide(), needStep());
        activity.setCardNumHint("请输入银行卡号");
    }

    @Override
    public void submit(final String cardNo) {
        BaseRequest request = new BaseRequest(true, true);
        request.addParam("cardNo", cardNo);
        // When the screen was started with an epaysdk_card_id extra, that id goes with the query;
        // otherwise only the number is sent.
        String cardId = activity.getIntent().getStringExtra("epaysdk_card_id");
        if (cardId != null) {
            request.addParam("cardId", cardId);
        }
        activity.showLoading("");
        request.startRequest("query_card_info.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                CardInfoResponse info = new CardInfoResponse(response);
                activity.showCardInfo(info, info.bankCode);
                // There is no dismissLoading here, so the indicator stays up until sign answers.
                sign(cardNo, info);
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // The loading indicator and the disabled button are undone here, because sign will
                // not run.
                activity.dismissLoading(null);
                activity.setNextEnabled(true);
                super.onError(code, message, networkError);
            }
        });
    }

    /**
     * Runs only after a successful query, and uses the bank code from that query's answer.
     */
    void sign(final String cardNo, CardInfoResponse info) {
        BaseRequest request = new BaseRequest(true, true);
        request.addParam("cardNo", cardNo);
        request.addParam("bankCode", info.bankCode);
        request.startRequest("sign_card.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                activity.dismissLoading(null);
                activity.setNextEnabled(true);
                Intent intent = new Intent(activity, AddCard3SmsActivity.class);
                intent.putExtra("AddCard3SmsActivity_biz_mode", smsMode());
                intent.putExtra("epaysdk_card_no", cardNo);
                // optString gives an empty string when token or phone is missing, so the SMS
                // screen never gets a null for these extras.
                intent.putExtra("epaysdk_sign_token", response.optString("token"));
                intent.putExtra("epaysdk_phone", response.optString("phone"));
                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                activity.dismissLoading(null);
                activity.setNextEnabled(true);
                super.onError(code, message, networkError);
            }
        });
    }

    @Override
    public void back() {
        // Closes the screen without sending any request.
        activity.finish();
    }
}
