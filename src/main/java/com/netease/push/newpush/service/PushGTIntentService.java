/*
 * Receives callbacks from the imported GTIntentService base class. The client id is forwarded as a
 * registration, and message payload bytes as a received message. Both are tagged platform_gt and
 * sent through PushClient.dispatchAction. Process id, online state and command results are only
 * logged.
 */
package com.netease.push.newpush.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.netease.push.newpush.PushClient;

public class PushGTIntentService extends GTIntentService {

    public static final String TAG = PushGTIntentService.class.getName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The client id serves as this platform's push id and is dispatched without an empty
        // check.
        Log.i(TAG, "onReceivePushId -> " + "GTPushId = " + clientId);
        Bundle args = new Bundle();
        args.putString("extra_registration_id", clientId);
        args.putString("EXTRA_PLATFORM", "platform_gt");
        PushClient.dispatchAction(context, "com.netease.push.REGISTRATION", args);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        Log.i(TAG, "onReceivePushMsg -> msg = ");
        byte[] payload = gtTransmitMessage.getPayload();
        // A null payload dispatches nothing. The bytes are decoded with the platform default
        // charset, which on Android is UTF-8.
        if (payload != null) {
            String data = new String(payload);
            Bundle args = new Bundle();
            args.putString("extra_message", data);
            args.putString("EXTRA_PLATFORM", "platform_gt");
            PushClient.dispatchAction(context, "com.netease.push.MESSAGE_RECEIVED", args);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i(TAG, "onReceiveCommandResult -> " + gtCmdMessage);
    }
}
