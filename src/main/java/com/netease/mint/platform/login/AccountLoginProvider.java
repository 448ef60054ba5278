/*
 * Implements LoginProvider on the host's AccountModel: the account getters read AccountModel
 * directly, and login and logout hand the work to it. Both store the caller's callback in
 * pendingCallback. The AccountListener registered in the constructor takes that callback when the
 * host reports a login or logout and passes it to InvokerNotifyRouter with the matching notify
 * type. Only one callback is pending at a time, so a second request before the first completes
 * replaces it.
 */
package com.netease.mint.platform.login;

import android.app.Activity;

import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.control.InvokerNotifyRouter;
import com.netease.nr.biz.pc.account.AccountModel;

/**
 * 宿主账号的登录：直播模块读取宿主登录的账号，登录与注销交给宿主的登录页；
 * 宿主登录完成或注销后，通过 InvokerNotifyRouter 通知直播模块换取新的凭证
 */
public class AccountLoginProvider implements LoginProvider {
    private static final String LOGIN_FROM = "直播间";

    private Callback pendingCallback;

    private final AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String account) {
            // The callback is taken and cleared before dispatch, so it is delivered at most once.
            // An account change not started here dispatches with a null callback.
            Callback callback = pendingCallback;
            pendingCallback = null;
            InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.login_complete, callback);
        }

        @Override
        public void onLogout() {
            Callback callback = pendingCallback;
            pendingCallback = null;
            InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.logout_complete, callback);
        }
    };

    public AccountLoginProvider() {
        // Registered in the constructor so account changes are heard as soon as the provider
        // exists.
        AccountModel.addAccountListener(accountListener);
    }

    @Override
    public boolean isLoggedIn() {
        return AccountModel.isLoggedIn();
    }

    @Override
    public String getAccountName() {
        return AccountModel.getMainAccount();
    }

    @Override
    public String getUserId() {
        return AccountModel.getUserId();
    }

    @Override
    public String getAccessKey() {
        return AccountModel.getToken();
    }

    @Override
    public String getSessionId() {
        return AccountModel.getSsn();
    }

    /** Opens the host's login screen; the callback hears of the new token once it signed in. */
    @Override
    public void login(Activity activity, Callback callback) {
        pendingCallback = callback;
        AccountModel.launchLogin(activity, LOGIN_FROM);
    }

    @Override
    public void logout(Activity activity, Callback callback) {
        pendingCallback = callback;
        // The callback is not called here; it waits for the listener's onLogout.
        AccountModel.logout(false);
    }
}
