/*
 * Receives callbacks from the imported MzPushMessageReceiver base class. Only a register status
 * carrying a non-empty push id is forwarded, as a registration tagged platform_mz, to
 * PushClient.dispatchAction. The other status callbacks are empty, and notification arrival is
 * left to the base class. Before a notification is built, the status-bar icon is replaced by a
 * resource id read from the MEIZU_APP_ICON meta-data.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.push.newpush.PushClient;
import com.netease.push.newpush.PushConfig;

public class PushMZReceiver extends MzPushMessageReceiver {

    public static final String TAG = "PushMZReceiver";

    /**
     * Left empty; the push id that gets dispatched comes from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String pushId) {
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // A null status or an empty push id dispatches nothing, so dispatchAction is never called
        // with a blank id from here.
        if (registerStatus != null && !TextUtils.isEmpty(registerStatus.getPushId())) {
            String pushId = registerStatus.getPushId();
            Log.i(TAG, "onReceivePushId -> " + "MZPushId = " + pushId);
            Bundle args = new Bundle();
            args.putString("extra_registration_id", pushId);
            args.putString("EXTRA_PLATFORM", "platform_mz");
            PushClient.dispatchAction(context, "com.netease.push.REGISTRATION", args);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        super.onNotificationArrived(context, title, content, selfDefineContentString);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // The base setup runs first so that only the icon is overridden afterwards. The meta-data
        // value goes through Integer.parseInt, so it must be a decimal string. On any exception,
        // including a parse failure, a message is logged and the builder keeps what the base call
        // set. The context comes from the PushClient singleton because this callback receives
        // none.
        super.onUpdateNotificationBuilder(builder);
        try {
            builder.setmStatusbarIcon(Integer.parseInt(PushConfig.getMetaDataInt(PushClient.getInstance().getContext(), "MEIZU_APP_ICON")));
        } catch (Exception e) {
            Log.i(TAG, "通知栏小图标资源解析错误或设置错误");
            e.printStackTrace();
        }
    }
}
