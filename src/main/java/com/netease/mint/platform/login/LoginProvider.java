/*
 * Interface through which the live module reads the host's login state and credentials and asks
 * the host to log in or out.
 */
package com.netease.mint.platform.login;

import android.app.Activity;

import com.netease.mint.platform.callback.Callback;

/**
 * 宿主提供的登录能力：直播模块通过它读取宿主的账号并发起登录、注销
 */
public interface LoginProvider {
    boolean isLoggedIn();

    String getAccountName();

    String getUserId();

    String getAccessKey();

    String getSessionId();

    void login(Activity activity, Callback callback);

    void logout(Activity activity, Callback callback);
}
