/*
 * Receives push callbacks through the imported PushReceiver base class and forwards only the
 * device token. The token goes to PushClient.dispatchAction as a registration tagged platform_hw,
 * with no empty check. Messages and connection state are only logged or left to the base class.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.push.newpush.PushClient;

public class PushHWRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";
    public static final String ACTION_UPDATEUI = "action.updateUI";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String pushId = token;
        Log.i(TAG, "onReceivePushId -> " + "HWPushId = " + pushId);
        Bundle args = new Bundle();
        args.putString("extra_registration_id", pushId);
        args.putString("EXTRA_PLATFORM", "platform_hw");
        PushClient.dispatchAction(context, "com.netease.push.REGISTRATION", args);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Returning false reports the pass-through message as not handled here, and its bytes are
        // never read.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG", "Push连接状态为:" + pushState);
    }
}
