/*
 * Requests the pay info for the current order. On success it stores the returned card list
 * globally, records the current business as the last one, and starts PayingActivity with the
 * amount as an extra. The loading dialog is dismissed on both paths, and errors then go to the
 * listener's default handling.
 */
package com.netease.epay.sdk.net;

import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.ui.activity.BaseActivity;
import com.netease.epay.sdk.ui.activity.PayingActivity;

import org.json.JSONObject;

/**
 * Loads how an order can be paid (amount and cards) and opens the paying screen with it.
 */
public class PayRequest {

    private final BaseActivity activity;

    public PayRequest(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * finishCaller closes the calling screen once the paying screen is open.
     */
    public void send(final boolean finishCaller) {
        new BaseRequest(true, true).startRequest("get_pay_info.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                activity.dismissLoading(null);
                // The cards are saved before the paying screen starts, because BasePayPresenter
                // reads the selected card from BankCardInfo when it pays.
                BankCardInfo.setCards(BankCardInfo.parseList(response.optJSONArray("cards")));
                // CardPayPresenter.payUrl reads lastBizType to choose between withdraw.htm and
                // charge.htm, so this must be set before the paying screen pays.
                BizState.lastBizType = BizState.bizType;
                Intent intent = new Intent(activity, PayingActivity.class);
                // BasePayPresenter reads this extra back under the same key and sends it as the
                // amount parameter.
                intent.putExtra("epaysdk_amount", response.optString("amount"));
                activity.startActivity(intent);
                // The caller is closed only after startActivity, so the new screen is already
                // launching when it goes.
                if (finishCaller) {
                    activity.finish();
                }
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                activity.dismissLoading(null);
                super.onError(code, message, networkError);
            }
        });
    }
}
