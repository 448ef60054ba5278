/*
 * Callbacks through which the live module tells its host about login results, logout, follow and
 * other user state changes, and recharge requests.
 */
package com.netease.mint.platform.listener;

import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;

/**
 * 用户状态变化：登录、取消登录、注销、关注状态变化与充值
 */
public interface UserStateListener {
    void onStateChanged(String state);

    void onLoginCancel();

    void onLogin(AccessTokenBean user);

    void onLogout();

    void onUserStateChange(UserStateChange userStateChange);

    void recharge(String desc);
}
