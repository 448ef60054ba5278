/*
 * Puts the NetEase IM chat room services behind one shared instance. The constructor builds three
 * observers once, and the register methods hand them to ChatRoomServiceObserver. Each remaining
 * method fetches ChatRoomService from NIMClient, sends one request and attaches a RequestCallback
 * for its outcome. The toggle methods (blacklist, mute, manager, normal member) take the member's
 * current state and request the opposite. The register methods pass the same observer object
 * whether the flag is true or false, so a later call with false refers to the observer an earlier
 * true call added.
 */
package com.netease.mint.platform.nim.core;

import android.util.Log;

import com.netease.mint.platform.nim.socketdata.base.MintCustomDataParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云信im,注册聊天室消息转发
 */
public class NIMDispatcher {

    /**
     * The observer is created once and reused, so registering and unregistering refer to the same
     * object.
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsgObserver;//观察接收到的聊天室消息
    private Observer<ChatRoomStatusChangeData> onlineStatusObserver;//进出聊天室状态监听
    private Observer<ChatRoomKickOutEvent> kickOutObserver;//被踢事件通知

    private static NIMDispatcher instance;

    private NIMDispatcher(){
        incomingChatRoomMsgObserver = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                // A null or empty batch of messages returns at once.
                if (messages == null || messages.isEmpty()){
                    return;
                }
            }
        };

        onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
                if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                }
            }
        };

        kickOutObserver =  new Observer<ChatRoomKickOutEvent>() {
            @Override
            public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            }
        };
    }

    /**
     * Creates the single instance lazily; the null check is repeated inside the lock so that two
     * threads passing the first check together still create only one instance.
     */
    public static NIMDispatcher getInstance(){
        if (instance == null){
            synchronized (NIMDispatcher.class){
                if (instance == null){
                    instance = new NIMDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 注册/注销聊天室消息监听
     *
     * @param register
     */
    public void registerChatRoomMsg(boolean register) {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new MintCustomDataParser());
        // true adds incomingChatRoomMsgObserver and false removes it; the custom attachment parser
        // above is registered on every call, whichever the flag.
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(incomingChatRoomMsgObserver, register);

    }

    /**
     * 注册/注销聊天室状态监听
     *
     * @param register
     */
    public void registerChatRoomStatus(boolean register) {
        // true adds onlineStatusObserver and false removes it.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    /**
     * 被踢事件通知
     * @param register
     */
    public void registerKickOutStatus(boolean register) {
        // The same add and remove rule applies to kickOutObserver.
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * clazz only fixes T, so a caller gets a typed RequestCallback without writing the anonymous
     * class itself.
     */
    public <T> RequestCallback<T> buildCallback(final Class<T> clazz){
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T t) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        };
    }

    /**
     * 获取进入聊天室错误码
     */
    public void getChatRoomStatus(String roomId){
        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
    }

    public void exitChatRoom(String roomID){
        ChatRoomService chatRoomService = NIMClient.getService(ChatRoomService.class);
        // The exit request has no callback; the log records the room ID at error level under the
        // tag "yd".
        chatRoomService.exitChatRoom(roomID);
        Log.e("yd","退出直播间聊天室 == "+roomID);
    }
    /**
     * 切换黑名单状态
     *
     * @param roomId     聊天室ID
     * @param account    成员账号
     * @param memberInfo 聊天室成员信息
     */
    public void deFriend(String roomId , String account , ChatRoomMember memberInfo){
        // MemberOption pairs the room with the target account, and the member methods below build
        // it the same way.
        MemberOption option = new MemberOption(roomId, account);
        // Sends the opposite of the current blacklist flag: a member with isInBlackList() true is
        // sent false and removed, otherwise added. memberInfo must be non-null, or this throws
        // before any request is sent.
        NIMClient.getService(ChatRoomService.class).markChatRoomBlackList(!memberInfo.isInBlackList(), option)
                .setCallback(new RequestCallback<ChatRoomMember>()
                {
                    @Override
                    public void onSuccess(ChatRoomMember member)
                    {}

                    @Override
                    public void onFailed(int code)
                    {
                    }

                    @Override
                    public void onException(Throwable exception)
                    {}
                });
    }

    /**
     * 切换禁言状态
     *
     * @param roomId     聊天室ID
     * @param account    成员账号
     * @param memberInfo 聊天室成员信息
     */
    public void deMute(String roomId , String account , ChatRoomMember memberInfo){
        MemberOption option = new MemberOption(roomId, account);
        // The mute toggle works like deFriend: if isMuted() is true, false is sent and the member
        // is unmuted.
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomMutedList(!memberInfo.isMuted(), option)
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param)
                    {
                    }

                    @Override
                    public void onFailed(int code)
                    {
                    }

                    @Override
                    public void onException(Throwable exception)
                    {}
                });
    }

    /**
     * 临时禁言
     *
     * @param roomId     聊天室ID
     * @param account    成员账号
     * @param enable   是否使用临时禁言，true使用false不使用
     * @param duration 禁言时长
     */
    public void deMute(String roomId , String account , ChatRoomMember memberInfo, boolean enable, String duration){
        MemberOption option = new MemberOption(roomId, account);
        // duration is parsed with Long.parseLong before the request is built. "600" becomes 600L,
        // while a null or non-numeric value such as "10s" throws NumberFormatException and nothing
        // is sent.
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomTempMute(enable, Long.parseLong(duration), option)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param)
                    {}

                    @Override
                    public void onFailed(int code)
                    {
                    }

                    @Override
                    public void onException(Throwable exception)
                    {
                    }
                });
    }
    /**
     * 设置/取消管理员
     *
     * @param roomId  聊天室ID
     * @param account 目标成员账号
     * @param isManager 当前是否为管理员
     */
    public void markChatRoomManager(String roomId , String account , boolean isManager){
        MemberOption option = new MemberOption(roomId, account);

        // isManager is the member's current role: true sends false and removes manager rights, and
        // false sends true and grants them.
        NIMClient.getService(ChatRoomService.class)
                .markChatRoomManager(!isManager, option)
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param)
                    {
                    }

                    @Override
                    public void onFailed(int code)
                    {
                    }

                    @Override
                    public void onException(Throwable exception)
                    {}
                });
    }


    /**
     * 设为/取消普通成员
     *
     * @param roomId 聊天室ID
     * @param account 目标成员账号
     * @param isNormalMember 当前是否为普通成员
     */
    public void markNormalMember(String roomId , String account , boolean isNormalMember){
        MemberOption option = new MemberOption(roomId, account);

        // Uses the same inversion as markChatRoomManager: if isNormalMember is true, false is
        // sent.
        NIMClient.getService(ChatRoomService.class)
                .markNormalMember(!isNormalMember, option)
                .setCallback(new RequestCallback<ChatRoomMember>() {
                    @Override
                    public void onSuccess(ChatRoomMember param)
                    {
                    }

                    @Override
                    public void onFailed(int code)
                    {
                    }

                    @Override
                    public void onException(Throwable exception)
                    {}
                });
    }

    /**
     * 踢出聊天室
     *
     * @param roomId  聊天室ID
     * @param account 目标成员
     * @param extension 自定义扩展字段
     */
    public void ChatRoomMemberKicked(String roomId , String account , HashMap<String, Object> extension){
        // extension is passed unchanged with the kick request for roomId and account.
        NIMClient.getService(ChatRoomService.class).kickMember(roomId, account,extension)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * 修改聊天室信息
     *
     * @param roomId 聊天室ID
     * @param chatRoomInfo 聊天室信息
     * @param save 是否保存
     * @param customMap 自定义属性字段
     */
    public void updateRoomInfo(String roomId , ChatRoomUpdateInfo chatRoomInfo , boolean save , Map<String, Object> customMap){
        // save and customMap go straight to the SDK along with the new room info.
        NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomId,
                chatRoomInfo, save, customMap).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                //设置成功
            }

            @Override
            public void onFailed(int code) {
                //设置失败
            }

            @Override
            public void onException(Throwable exception) {
                //设置出现异常
            }
        });
    }

    /**
     * 进入聊天室
     */
    public void enterIntoChatRoom(String roomId){
        ChatRoomService chatRoomService = NIMClient.getService(ChatRoomService.class);
        // Both extension maps are set to new empty maps, so the enter request carries no custom
        // fields.
        EnterChatRoomData chatRoomData = new EnterChatRoomData(roomId);
        chatRoomData.setExtension(new HashMap<String, Object>());
        chatRoomData.setNotifyExtension(new HashMap<String, Object>());

        // This is a raw RequestCallback, so onSuccess receives a plain Object.
        chatRoomService.enterChatRoom(chatRoomData).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.i("yd", "进入聊天室====onSuccess");
            }

            @Override
            public void onFailed(int i) {
                // Only 404 (room not found) and 1000 (IM not logged in) are logged; any other
                // failure code passes without a log line.
                if (i == 404) {
                    Logger.e("yd", "聊天室不存在");
                } else if (i == 1000) {
                    Logger.e("yd", "未登录IM"+ i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // getMessage() may return null, in which case the log reads "onExceptionnull".
                Logger.e("yd", "onException" + throwable.getMessage());
            }
        });
    }

    public void getChatRoomInfo(String roomId){
        // Fetches the room's ChatRoomInfo; the result arrives in onSuccess.
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                //成功
            }

            @Override
            public void onFailed(int i) {
                //失败
            }

            @Override
            public void onException(Throwable throwable) {
                //异常
            }
        });
    }


}
