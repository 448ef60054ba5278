/*
 * Copies nine fields of the order answer into OrderInfoActivity's text views, with optString's
 * default for any key that is missing. An error dismisses loading, runs the default handling and
 * then ends the flow with the server's code and message, so the order screen never stays up
 * without data.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.DialogUtil;

import org.json.JSONObject;

/**
 * Answer of "query_order_info.htm" for the order screen.
 */
public class OrderInfoResponseListener extends IOnResponseListener {

    private final OrderInfoActivity activity;

    public OrderInfoResponseListener(OrderInfoActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dismissLoading(null);
        // Values are shown exactly as the server sends them; amounts and dates get no formatting
        // here.
        activity.amountView.setText(response.optString("amount"));
        activity.handFeeView.setText(response.optString("handFee"));
        activity.nameView.setText(response.optString("goodsName"));
        activity.platView.setText(response.optString("platformName"));
        activity.idView.setText(response.optString("orderId"));
        activity.dateView.setText(response.optString("orderDate"));
        activity.behaviorView.setText(response.optString("behavior"));
        activity.stateView.setText(response.optString("orderStatusDesc"));
        activity.userNoteView.setText(response.optString("userNote"));
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        activity.dismissLoading(null);
        super.onError(code, message, networkError);
        // The exit runs after the default handling, so both happen for a single error.
        DialogUtil.exitWithError(activity, String.valueOf(code), message);
    }
}
