/*
 * Receives registration ids, custom messages and notification-open events from the
 * NtesPushIntentService base class and routes each by its platform string. New registration ids
 * for the gt, hw, xm and mz platforms are stored and then reported through
 * PushManager.sendDevicesInfo. Messages from hy go to startHYPushService and messages from gt go
 * to dealGTPushMsg. Opened notifications are handled only for xm.
 */
package com.netease.nr.biz.push.pushsdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.push.newpush.service.NtesPushIntentService;

public class PushIntentService extends NtesPushIntentService {

    @Override
    protected void onRegistrationReceived(Context context, String pushType, String id) {
        Logger.d("PushIntentService", "PushIntentService" + "platform=" + pushType + "  pushId=" + id);
        handleRegistration(pushType, id);
    }

    @Override
    protected void onMessageReceived(Context context, String pushType, String message) {
        Logger.d("PushIntentService", "PushIntentService" + "platform=" + pushType + "  message=" + message);
        handleMessage(context, pushType, message);
    }

    @Override
    protected void onNotificationOpened(Context context, String pushType, String message) {
        switch (pushType) {
            // Only xm notification clicks are passed on; clicks from every other platform are
            // ignored here.
            case "platform_xm":
                PushManager.dealXiaomiPushMsg(message);
                break;
            default:
                break;
        }
    }

    private void handleRegistration(String platform, String id) {
        switch (platform) {
            case "platform_gt":
                // Every platform branch follows the same rule: skip empty ids and ids equal to the
                // stored one, store the new id, then report device info. The gt, hw and mz ids are
                // kept in ConfigDefault, and the xm id is kept in PushManager.
                if (!TextUtils.isEmpty(id) && !id.equals(ConfigDefault.getGTPushId(""))) {
                    ConfigDefault.setGTPushId(id);
                    PushManager.sendDevicesInfo();
                }
                break;
            case "platform_hw":
                if (!TextUtils.isEmpty(id) && !id.equals(ConfigDefault.getHWPushId())) {
                    ConfigDefault.setHWPushId(id);
                    PushManager.sendDevicesInfo();
                }
                break;
            case "platform_xm":
                if (!TextUtils.isEmpty(id) && !id.equals(PushManager.getXMPushId())) {
                    Logger.d("PushIntentService", "pushId=" + id);
                    PushManager.setXMPushId(id);
                    PushManager.sendDevicesInfo();
                }
                break;
            case "platform_mz":
                if (!TextUtils.isEmpty(id) && !id.equals(ConfigDefault.getMZPushId())) {
                    ConfigDefault.setMZPushId(id);
                    PushManager.sendDevicesInfo();
                }
                break;
            // Registrations from OPPO, hy or any unknown platform are neither stored nor reported.
            case "platform_OPPO":
            case "platform_hy":
            default:
                break;
        }
    }

    /**
     * 处理自定义消息
     *
     * @param platform 手机厂商类型
     * @param message  自定义消息
     */
    private void handleMessage(Context context, String platform, String message) {
        // The constant comes first in each equals call, so a null platform falls through with no
        // action.
        if ("platform_hy".equals(platform)) {
            PushManager.startHYPushService(context, message);
        } else if ("platform_gt".equals(platform)) {
            PushManager.dealGTPushMsg(message);
        }
    }
}
