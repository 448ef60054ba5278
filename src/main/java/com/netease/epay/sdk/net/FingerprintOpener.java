/*
 * Starts the fingerprint screen with a flag taken from the device check, and turns fingerprint
 * payment off with a server request whose result is posted as a FingerprintEvent.
 */
package com.netease.epay.sdk.net;

import android.app.Activity;
import android.content.Intent;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.FingerprintEvent;
import com.netease.epay.sdk.model.FingerprintHelper;
import com.netease.epay.sdk.ui.activity.FingerprintActivity;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * Opens and closes fingerprint payment.
 */
public class FingerprintOpener {

    /**
     * Opens the fingerprint screen: on a device with a fingerprint set up it asks for the short
     * password first (flag 1), otherwise it only explains how to set one up (flag 0).
     */
    public void open(Activity activity, boolean showFgpCheckBox) {
        // Recorded before leaving so the fingerprint screen can tell which business launched it.
        BizState.launchBizType = BizState.bizType;
        Intent intent = new Intent(activity, FingerprintActivity.class);
        intent.putExtra("flag", FingerprintHelper.isDeviceSupported(activity) ? 1 : 0);
        intent.putExtra("showCheckBox", showFgpCheckBox);
        activity.startActivity(intent);
    }

    /**
     * Turns fingerprint payment off on the server; the result goes out as a FingerprintEvent.
     */
    public void close(final Activity activity) {
        // The listener is built without an activity; the toast on error uses the activity passed
        // to close.
        new BaseRequest(true, false).startRequest("close_fingerprint_pay.htm", new IOnResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Success reports closed and not failed; AppParams.fingerprintEnabled is left
                // unchanged here.
                EventBusUtil.post(new FingerprintEvent(false, true));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                ToastUtil.show(activity, message);
                // On error the message is shown first, then failed is posted with closed false.
                EventBusUtil.post(new FingerprintEvent(true, false));
            }
        });
    }
}
