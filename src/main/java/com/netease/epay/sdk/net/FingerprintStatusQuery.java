/*
 * Sends one status request and turns either outcome into a single ForAppEvent of type
 * QUERY_FINGERPRINT posted on the event bus, so the host app learns the result only through that
 * event and query() itself returns nothing. The success path combines three server flags with a
 * local device check, while the error path carries the server's code and message instead.
 */
package com.netease.epay.sdk.net;

import android.app.Activity;

import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.model.FingerprintHelper;
import com.netease.epay.sdk.util.EventBusUtil;

import org.json.JSONObject;

/**
 * Asks the server whether the user has fingerprint payment; the host app gets a ForAppEvent.
 */
public class FingerprintStatusQuery {

    /**
     * Used only by the device check when the answer arrives.
     */
    private final Activity activity;

    public FingerprintStatusQuery(Activity activity) {
        this.activity = activity;
    }

    public void query() {
        new BaseRequest(true, false).startRequest("query_fingerprint_status.htm", new IOnResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                ForAppEvent event = new ForAppEvent();
                event.biztype = BizType.QUERY_FINGERPRINT;
                event.isSucc = true;
                event.code = SUCCESS_CODE;
                // the switch only shows on a device that can read fingerprints
                event.isCanShow = response.optBoolean("isCanShow") && FingerprintHelper.isDeviceSupported(activity);
                // optBoolean yields false for a missing key, so an answer without these flags
                // reports fingerprint pay as closed and not settable.
                event.isOpened = response.optBoolean("isOpened");
                event.isCanSet = response.optBoolean("isCanSet");
                EventBusUtil.post(event);
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                ForAppEvent event = new ForAppEvent();
                event.biztype = BizType.QUERY_FINGERPRINT;
                event.isSucc = false;
                // The numeric code is sent as text to fit the String field that holds SUCCESS_CODE
                // on success.
                event.code = String.valueOf(code);
                event.desp = message;
                EventBusUtil.post(event);
            }
        });
    }
}
