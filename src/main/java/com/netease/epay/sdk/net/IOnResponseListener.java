/*
 * Base callback for BaseRequest answers. onResponse(String) first decides when to deliver. With no
 * activity it delivers at once, with a finishing activity it never delivers, and with a paused one
 * it parks itself and the string in the activity's pending fields. response then checks the
 * signature, decodes the string and routes it to onResponse(JSONObject) or onError, which
 * subclasses override.
 */
package com.netease.epay.sdk.net;

import android.text.TextUtils;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.SdkConstants;
import com.netease.epay.sdk.ui.activity.BaseActivity;
import com.netease.epay.sdk.util.ByteEncoder;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IOnResponseListener {
    private BaseActivity activity;

    public IOnResponseListener(BaseActivity activity) {
        this.activity = activity;
    }

    public IOnResponseListener() {
    }

    public void onResponse(String response) {
        if (activity == null)
            response(response);
        else {
            // A finishing activity drops the answer and clears the reference, so later onError
            // calls on this listener show no toast.
            if (activity.isFinishing())
                activity = null;
            else {
                // Defer delivery until the activity resumes
                if (activity.isPaused) {
                    // The activity holds one pending answer, so a second delivery while it is
                    // paused overwrites the first.
                    activity.pendingListener = this;
                    activity.pendingResponse = response;
                } else {
                    response(response);
                }
            }
        }
    }

    /**
     * Code of a successful answer in "retcode".
     */
    public static final String SUCCESS_CODE = "000000";

    /**
     * Parses the answer: a signed message ("msg" and "sign") is checked and decoded first; a
     * "retcode" of SUCCESS_CODE goes to onResponse(JSONObject), anything else to onError.
     */
    public void response(String response) {
        if (response == null) {
            // A null string means no answer came back, and only this case passes networkError as
            // true.
            onError(Integer.parseInt(SdkConstants.FAIL_NETWORK_ERROR), "网络连接失败，请稍后重试", true);
            return;
        }
        if (TextUtils.isEmpty(response)) {
            onError(Integer.parseInt(SdkConstants.FAIL_EMPTY_RESPONSE), SdkConstants.FAIL_EMPTY_STRING, false);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
            if (json.has("msg") && json.has("sign")) {
                String msg = json.getString("msg");
                String sign = json.getString("sign");
                EncryptUtil encryptUtil = new EncryptUtil();
                // If the signature matches neither the session-key signature nor the COMMON_KEY
                // one, the answer is rejected before decoding.
                if (!sign.equals(encryptUtil.sign(msg, encryptUtil.getSessionKey(AppParams.sessionId)))
                        && !sign.equals(encryptUtil.sign(msg, EncryptUtil.COMMON_KEY))) {
                    onError(Integer.parseInt(SdkConstants.FAIL_ERROR_SERVER_SIGN), SdkConstants.FAIL_ERROR_SIGN_STRING, false);
                    return;
                }
                // The decoded msg replaces the outer object. Answers lacking msg or sign are used
                // as they are, with no signature check.
                json = new JSONObject(new ByteEncoder().decode(msg));
            }
        } catch (JSONException | RuntimeException e) {
            // Malformed JSON and runtime failures while signing or decoding all end here.
            onError(Integer.parseInt(SdkConstants.FAIL_PARSE_JSON_ERROR), SdkConstants.FAIL_PARSE_JSON_STRING, false);
            return;
        }
        String code = json.optString("retcode");
        if (SUCCESS_CODE.equals(code)) {
            onResponse(json);
        } else {
            int errorCode;
            try {
                // A missing or non-numeric retcode becomes -1, so "E01" gives -1 and "100001"
                // gives 100001.
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = -1;
            }
            onError(errorCode, json.optString("retdesc"), false);
        }
    }

    /**
     * A successful answer.
     */
    public void onResponse(JSONObject response) {
    }

    /**
     * A failed answer; the message is shown on the screen that asked.
     */
    public void onError(int code, String message, boolean networkError) {
        // With no activity attached, errors show nothing unless a subclass overrides this method.
        if (activity != null) {
            ToastUtil.show(activity, message);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
