/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: login and logout.
 * A login with an account and a token succeeds; one without a token fails with 302, the SDK's
 * code for a wrong token.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        InvocationFuture<LoginInfo> future = new InvocationFuture<>();
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            NIMClient.setStatus(StatusCode.UNLOGIN);
            future.failed(302);
        } else {
            // Any account with a non-empty token logs in at once in this stub, with no check by a
            // server, unlike the SDK.
            NIMClient.setAccount(info.getAccount());
            NIMClient.setStatus(StatusCode.LOGINED);
            future.success(info);
        }
        return future;
    }

    public void logout() {
        NIMClient.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class).exitAll();
        NIMClient.setAccount(null);
        NIMClient.setStatus(StatusCode.UNLOGIN);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
