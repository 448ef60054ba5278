/*
 * Handles the order query made when the web page closes. "SUCCESS" in orderStatus exits with
 * success, and any other status exits through exitWithError with the code -100 and its message. On
 * error, closeRequest is cleared after loading is dismissed.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.DialogUtil;

import org.json.JSONObject;

/**
 * Closing the web payment asks for the order: a paid order ends the flow with success, any other
 * state as cancelled by the user.
 */
public class OrderInfoListener extends IOnResponseListener {

    /**
     * Compared with equals against the status text, so the text must match exactly, case included.
     */
    public static final String STATUS_PAID = "SUCCESS";

    private final WebActivity activity;

    public OrderInfoListener(WebActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.dismissLoading(null);
        // An absent orderStatus cannot equal STATUS_PAID, so it counts as cancelled.
        if (STATUS_PAID.equals(response.optString("orderStatus"))) {
            DialogUtil.exitSuccess(activity);
        } else {
            DialogUtil.exitWithError(activity, "-100", "用户手动退出该业务");
        }
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        activity.dismissLoading(null);
        // the page stays open; closing again asks again
        activity.closeRequest = null;
        super.onError(code, message, networkError);
    }
}
