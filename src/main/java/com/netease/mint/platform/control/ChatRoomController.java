/*
 * Starts the chat login with the stored credentials, then asks the server to enter the room. A
 * valid reply goes to the room callback, and the chat room is entered only if the chat login has
 * finished. release stops later replies from doing anything.
 */
package com.netease.mint.platform.control;

import android.app.Activity;

import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.NIMUtil;

/**
 * 登录身份变化后重新加入直播间：用新的凭证登录云信，重新进入房间，
 * 把房间信息交给回调，并进入聊天室
 */
public class ChatRoomController {
    private Activity activity;
    private Callback<Object> roomCallback;

    public ChatRoomController(Activity activity, Callback<Object> roomCallback) {
        this.activity = activity;
        this.roomCallback = roomCallback;
    }

    public void joinRoom(int roomId) {
        AccessTokenManager manager = AccessTokenManager.getInstance();
        NIMUtil.doLoginIm(manager.getAccid(), manager.getYunxinToken(), manager.getUserId());
        NetworkApi.enterRoom(String.valueOf(roomId), new ResponseCallback<AudienceLiveRoomInfo>() {
            @Override
            public void onSuccess(final AudienceLiveRoomInfo info) {
                // Any missing piece, or a code other than 200, ends the join quietly without a
                // callback.
                if (roomCallback == null || info == null || info.getCode() != 200 || info.getRoom() == null) {
                    return;
                }
                roomCallback.callBack(info);
                NIMUtil.isLoginSDKIm(new Callback<Boolean>() {
                    @Override
                    public void callBack(Boolean loggedIn) {
                        // Rechecked here because release may have run while the login check was
                        // pending.
                        if (loggedIn && roomCallback != null) {
                            // The chat room id is turned into a string by concatenation.
                            NIMDispatcher.getInstance().enterIntoChatRoom("" + info.getRoom().getYxRoomId());
                        }
                    }
                });
            }
        });
    }

    public void release() {
        roomCallback = null;
        activity = null;
    }
}
