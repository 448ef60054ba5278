/*
 * Runs the two requests of the SMS screen for a subclass that supplies their addresses, the extra
 * parameters and the step after success. init asks for the code and submit sends the code typed.
 * Both go through send, which keeps the latest request and token and posts an SmsEvent for either
 * outcome. The screen hands each event back to handleEvent, which reports failures and calls
 * onVerified after a successful check. release detaches the latest request's listener.
 */
package com.netease.epay.sdk.biz;

import android.content.Intent;

import com.netease.epay.sdk.event.SmsEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * What the SMS screen does: which code is sent (init) and where the code typed goes (submit). The
 * answers come back through the screen as SmsEvents.
 */
public abstract class SmsVerifier {

    final AddCard3SmsActivity activity;
    /**
     * Only the latest request is kept; each send replaces it, so release reaches that one only.
     */
    private BaseRequest request;
    /**
     * Token of the last verification, for the step after it.
     */
    String token;

    SmsVerifier(AddCard3SmsActivity activity) {
        this.activity = activity;
    }

    public abstract String getTitle(Intent intent);

    /**
     * Request that sends the code, or null when the bank has sent it already.
     */
    abstract String sendUrl();

    abstract String verifyUrl();

    /**
     * Goes on once the code was right.
     */
    abstract void onVerified();

    /**
     * Parameters the verification needs beside the code.
     */
    void addVerifyParams(BaseRequest request) {
        request.addParam("signToken", activity.getIntent().getStringExtra("epaysdk_sign_token"));
    }

    public void init() {
        String url = sendUrl();
        if (url == null) {
            ToastUtil.show(activity, "验证码已由银行发送");
            return;
        }
        send(url, SmsEvent.SENT, new BaseRequest(true, true));
    }

    public void submit(String code) {
        BaseRequest verify = new BaseRequest(true, true);
        verify.addParam("smsCode", code);
        addVerifyParams(verify);
        // Loading is shown only here, so handleEvent dismisses it only for VERIFIED events.
        activity.showLoading("");
        send(verifyUrl(), SmsEvent.VERIFIED, verify);
    }

    private void send(String url, final int type, BaseRequest next) {
        request = next;
        request.startRequest(url, new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                // Any successful answer overwrites token, including the answer to the send
                // request. A missing field gives an empty string, so after submit token holds the
                // verify answer's value.
                token = response.optString("token");
                EventBusUtil.post(new SmsEvent(type, true, response.optString("retdesc")));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                EventBusUtil.post(new SmsEvent(type, false, message));
            }
        });
    }

    public void handleEvent(SmsEvent event) {
        if (event.type == SmsEvent.VERIFIED) {
            activity.dismissLoading(null);
        }
        // A failed send only shows its message, and a failed check also clears the typed code so
        // it can be entered again. A successful send needs nothing further.
        if (!event.success) {
            ToastUtil.show(activity, event.message);
            if (event.type == SmsEvent.VERIFIED) {
                activity.clearInput();
            }
        } else if (event.type == SmsEvent.VERIFIED) {
            onVerified();
        }
    }

    public void release() {
        if (request != null) {
            request.removeResponseListener();
        }
    }
}
