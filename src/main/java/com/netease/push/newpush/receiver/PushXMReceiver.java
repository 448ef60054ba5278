/*
 * Receives callbacks from the imported PushMessageReceiver base class and forwards three of them
 * to PushClient.dispatchAction with the tag platform_xm. A clicked notification goes as
 * NOTIFICATION_OPENED, an arrived notification as NOTIFICATION_RECEIVED, and a successful register
 * command as REGISTRATION carrying the push id. Pass-through messages and other command results
 * are dropped. Each dispatch carries its data in a Bundle under the same keys the other receivers
 * use.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.PushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class PushXMReceiver extends PushMessageReceiver {

    public static final String TAG = "PushXMReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // Unlike the arrival path, the content is dispatched even when it is empty or null.
        if (miPushMessage != null) {
            String payload = miPushMessage.getContent();
            Bundle args = new Bundle();
            args.putString("extra_message", payload);
            args.putString("EXTRA_PLATFORM", "platform_xm");
            PushClient.dispatchAction(context, "com.netease.push.NOTIFICATION_OPENED", args);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG, "onNotificationMessageArrived");
        if (miPushMessage != null) {
            String payload = miPushMessage.getContent();
            // Arrivals with no content are skipped.
            if (!TextUtils.isEmpty(payload)) {
                Bundle args = new Bundle();
                args.putString("extra_message", payload);
                args.putString("EXTRA_PLATFORM", "platform_xm");
                PushClient.dispatchAction(context, "com.netease.push.NOTIFICATION_RECEIVED", args);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG, "onReceiveRegisterResult");
        // The reason text is logged only when it is non-empty.
        if (!TextUtils.isEmpty(miPushCommandMessage.getReason())) {
            Log.i(TAG, miPushCommandMessage.getReason());
        }
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first command argument holds the push id. A null or empty argument list leaves
        // cmdArg1 null, which the isEmpty check below rejects.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 counts as success. Any other code, or a missing id, means no
            // registration is dispatched.
            if (miPushCommandMessage.getResultCode() == 0L && !TextUtils.isEmpty(cmdArg1)) {
                String pushId = cmdArg1;
                Log.i(TAG, "onReceivePushId -> " + "XMPushId = " + cmdArg1);
                Bundle args = new Bundle();
                args.putString("extra_registration_id", pushId);
                args.putString("EXTRA_PLATFORM", "platform_xm");
                PushClient.dispatchAction(context, "com.netease.push.REGISTRATION", args);
            }
        }
    }
}
