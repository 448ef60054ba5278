/*
 * Tracks an audience member's presence in one room. enterRoom records the room id, sets the
 * AppConfig flags and binds HeartBeatService with BIND_AUTO_CREATE, which creates the service and
 * keeps it running while it is bound. exitRoom marks the room as exited, unbinds and forgets the
 * room. The bound flag stops repeated enterRoom calls from binding twice and lets exitRoom unbind
 * only after a successful bind. The ServiceConnection ignores its callbacks, because the binding
 * is needed only for its lifetime.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.service.HeartBeatService;

/**
 * 观众在直播间的在场状态：进入时标记新进房间（公告与进场消息待显示），并绑定心跳服务；
 * 离开时解除绑定，心跳随之停止
 */
public class AudienceRoomPresenter {
    private Context context;
    private String roomId;
    private boolean bound;

    private final ServiceConnection heartBeatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void enterRoom(String accessToken, String roomId) {
        this.roomId = roomId;
        AppConfig.liveRoomExited = false;
        AppConfig.announcementPending = true;
        AppConfig.userEnterPending = true;
        context = AppConfig.getAppContext();
        if (context != null && !bound) {
            // bindService returns false when the bind fails; bound then stays false and exitRoom
            // skips unbindService.
            bound = context.bindService(new Intent(context, HeartBeatService.class), heartBeatConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void exitRoom() {
        AppConfig.liveRoomExited = true;
        if (bound && context != null) {
            context.unbindService(heartBeatConnection);
        }
        // Reset even when there was no context, so the next enterRoom tries to bind again.
        bound = false;
        roomId = null;
    }

    public String getRoomId() {
        return roomId;
    }
}
