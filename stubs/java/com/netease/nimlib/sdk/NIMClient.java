/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the entry point. It
 * keeps this client's login state and hands out one instance of each service. The stand-in has no
 * cloud: a chat room message arrives through ChatRoomService.receiveMessage, which plays the part
 * of the chat room server pushing a message to the rooms this client has entered.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;
    private static SDKOptions options;

    static {
        services.put(AuthService.class, new AuthService());
        services.put(AuthServiceObserver.class, new AuthServiceObserver());
        services.put(ChatRoomService.class, new ChatRoomService());
        services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
    }

    /** Keeps the options; a login info with an account and token logs in at once. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.options = options;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** Sets the login state and tells the observers of the online status. */
    public static void setStatus(StatusCode code) {
        // This stub makes the setter public; in the SDK the state changes only through the SDK's
        // own login and connection.
        status = code;
        getService(AuthServiceObserver.class).notifyStatus(code);
    }

    /** The account logged in with, or null. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NIMClient.account = account;
    }

    public static SDKOptions getOptions() {
        return options;
    }
}
