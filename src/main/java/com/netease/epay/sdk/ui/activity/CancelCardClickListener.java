/*
 * On a tap, shows loading and sends an unbind request with the detail screen's card id. Both
 * outcomes are posted as a BankCardEvent: success with the card tail, failure with the server
 * message. Loading is not dismissed anywhere in this class.
 */
package com.netease.epay.sdk.ui.activity;

import android.view.View;

import com.netease.epay.sdk.event.BankCardEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.EventBusUtil;

import org.json.JSONObject;

/**
 * Unbinds the card of the detail screen; the result goes out as a BankCardEvent.
 */
public class CancelCardClickListener implements View.OnClickListener {

    private final WalletBankCardDetailActivity activity;

    public CancelCardClickListener(WalletBankCardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoading("");
        BaseRequest request = new BaseRequest(true);
        // bankCard must be set on the screen before a tap; it is read again in onResponse for the
        // tail.
        request.addParam("cardId", activity.bankCard.cardId);
        request.startRequest("unbind_quickpay.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                EventBusUtil.post(new BankCardEvent(true, activity.bankCard.cardTail, null));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // The numeric code is dropped; only the message travels with the failure.
                EventBusUtil.post(new BankCardEvent(false, null, message));
            }
        });
    }
}
