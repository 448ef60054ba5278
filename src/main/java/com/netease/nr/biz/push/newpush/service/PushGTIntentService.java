/*
 * Receives callbacks from the GT push SDK through its GTIntentService base class. A changed client
 * id is stored through PushManager and followed by a device-info upload. A transmitted message
 * payload is decoded to text and passed to PushManager.dealGTPushMsg. The process-id, online-state
 * and command-result callbacks only log.
 */
package com.netease.nr.biz.push.newpush.service;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.biz.push.newpush.PushManager;

public class PushGTIntentService extends GTIntentService {
    public static final String className = PushGTIntentService.class.getName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d(className, "onReceiveServicePid -> " + pid);
    }

    /**
     * 获取ClientID（CID），有变化时保存并上报
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.d(className, "onReceiveClientId -> " + "cid = " + cid);
        // Empty ids and the id already stored are ignored, so sendDevicesInfo runs only when the
        // client id changes; the new id is stored before sendDevicesInfo is called.
        if (!TextUtils.isEmpty(cid) && !cid.equals(PushManager.getGTPushId())) {
            PushManager.setGTPushId(cid);
            PushManager.sendDevicesInfo();
        }
    }

    /**
     * 接收push消息数据
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appid = gtTransmitMessage.getAppid();
        String taskid = gtTransmitMessage.getTaskId();
        String messageid = gtTransmitMessage.getMessageId();
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();
        Logger.d(className, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset; a null payload is skipped, so such a
            // message reaches only the log above.
            String message = new String(payload);
            PushManager.dealGTPushMsg(message);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d(className, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Logger.d(className, "onReceiveCommandResult -> " + gtCmdMessage);
    }
}
