/*
 * send() copies the chosen business code into the flow state, fetches the quick-pay card list,
 * stores it globally and opens DepositWithdrawActivity. Errors only dismiss the loading dialog and
 * fall through to the default handling.
 */
package com.netease.epay.sdk.net;

import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.ui.activity.BaseActivity;
import com.netease.epay.sdk.ui.activity.DepositWithdrawActivity;

import org.json.JSONObject;

/**
 * Starts a deposit or withdrawal from the wallet: the business of BizState.code becomes the flow's
 * bizType, the cards that can be used are loaded, and the amount screen opens with them.
 */
public class TransferRequest {

    private final BaseActivity activity;

    public TransferRequest(BaseActivity activity) {
        this.activity = activity;
    }

    public void send() {
        // Both fields are set before the request, so the screens opened by the answer already see
        // the new business; PayRequest later copies bizType into lastBizType.
        BizState.bizType = BizState.code;
        BizState.currentBizType = BizState.code;
        new BaseRequest(true, true).startRequest("get_pay_quickPay_list.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                activity.dismissLoading(null);
                // No extras go with the intent, so the amount screen can reach the list only
                // through BankCardInfo's shared state.
                BankCardInfo.setCards(BankCardInfo.parseList(response.optJSONArray("cards")));
                activity.startActivity(new Intent(activity, DepositWithdrawActivity.class));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                activity.dismissLoading(null);
                super.onError(code, message, networkError);
            }
        });
    }
}
