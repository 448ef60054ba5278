/*
 * Sends the device description and Android ID to device_regist.htm and reports the outcome to an
 * optional listener. On success, when continueToPay is set, it opens OrderInfoActivity and
 * finishes the current screen; an error only reaches the listener.
 */
package com.netease.epay.sdk.net;

import android.content.Intent;
import android.provider.Settings;

import com.netease.epay.sdk.core.SdkConstants;
import com.netease.epay.sdk.ui.activity.BaseActivity;
import com.netease.epay.sdk.ui.activity.OrderInfoActivity;

import org.json.JSONObject;

/**
 * Registers this device with the wallet server before a payment. Once registered the payment goes
 * on with the order screen, when asked to.
 */
public class DeviceRegisterRequest {

    private final BaseActivity activity;
    private final DeviceResponseListener listener;
    private final boolean continueToPay;

    public DeviceRegisterRequest(BaseActivity activity, DeviceResponseListener listener, boolean continueToPay) {
        this.activity = activity;
        this.listener = listener;
        this.continueToPay = continueToPay;
    }

    public void register() {
        BaseRequest request = new BaseRequest(false);
        request.addParam("deviceInfo", SdkConstants.DEVICE_INFO);
        request.addParam("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // no session yet: the request is signed with the common key
        request.startRequest("device_regist.htm", false, new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                // Both outcomes dismiss the screen's loading indicator before reporting.
                activity.dismissLoading(null);
                if (listener != null) {
                    // The listener is told first, with code 0 and no description, before the
                    // screen may be replaced.
                    listener.onResponse(0, null);
                }
                if (continueToPay) {
                    activity.startActivity(new Intent(activity, OrderInfoActivity.class));
                    // Finishing removes the registering screen, so going back from the order
                    // screen does not return to it.
                    activity.finish();
                }
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                activity.dismissLoading(null);
                if (listener != null) {
                    // The code and message are passed on unchanged, and the flow does not go on to
                    // the order screen.
                    listener.onResponse(code, message);
                }
            }
        });
    }
}
