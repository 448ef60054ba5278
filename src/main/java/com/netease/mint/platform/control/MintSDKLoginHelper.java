/*
 * Static front for the host's LoginProvider. Every getter checks for a missing provider and
 * returns false or an empty string instead. getUserId falls back to the device id, so the token
 * requests made by InvokerNotifyRouter always get a user id. login and loginTryApplyToken decide
 * between asking the host to log in and requesting a token at once, and isTokenMissing reads the
 * token that AccessTokenManager holds.
 */
package com.netease.mint.platform.control;

import android.app.Activity;

import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.login.LoginProvider;
import com.netease.mint.platform.utils.DeviceIdUtil;
import com.netease.mint.platform.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录相关逻辑
 */

public class MintSDKLoginHelper {

    public static String accountName;
    public static String accountId;
    /**
     * Set by the host; every method below checks it for null before use.
     */
    private static LoginProvider loginProvider;

    public static void setLoginProvider(LoginProvider loginProvider) {
        MintSDKLoginHelper.loginProvider = loginProvider;
    }

    public static LoginProvider getLoginProvider() {
        return loginProvider;
    }


    /**
     * getType gives the string sent as the login type in token requests.
     */
    public enum LoginType {
        anon("anon"),
        token("token"),
        cookie("cookie");

        private String type;

        LoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    /**
     * With no provider the user counts as logged out.
     */
    public static boolean isLoggedIn() {
        if (loginProvider == null) {
            return false;
        }
        return loginProvider.isLoggedIn();
    }

    /**
     * Returns the same result as isLoggedIn.
     */
    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getAccountName() {
        if (loginProvider == null) {
            return "";
        }
        return loginProvider.getAccountName();
    }

    public static String getUserId() {
        String userId;

        if (loginProvider == null) {
            userId = null;
        } else {
            userId = loginProvider.getUserId();
        }

        // An empty or blank id from the provider, or no provider at all, is replaced with the
        // device id, so anonymous users still get a stable id.
        if (StringUtils.isEmpty(userId) || StringUtils.isBlank(userId)) {
            userId = DeviceIdUtil.getDeviceId(AppConfig.getAppContext());
        }

        return userId;
    }

    public static String getAccessKey() {
        if (loginProvider == null) {
            return "";
        }
        return loginProvider.getAccessKey();
    }

    public static String getSessionId() {
        if (loginProvider == null) {
            return "";
        }
        return loginProvider.getSessionId();
    }

    public static void login(Activity activity, Callback callback) {
        if (loginProvider != null) {
            loginProvider.login(activity, callback);
        }
        // The GOTOLOGIN event is posted even when no provider is set, so subscribers hear about
        // the login attempt either way.
        EventBus.getDefault().post(new EventMessage<>("", MsgEventType.GOTOLOGIN));
    }

    /**
     * A logged in user gets a token for the account at once; anyone else is sent to the host's
     * login, whose completion comes back through InvokerNotifyRouter.
     */
    public static void loginTryApplyToken(Activity activity, Callback callback) {
        if (isLoggedIn()) {
            InvokerNotifyRouter.handleLoginComplete(callback);
        } else {
            login(activity, callback);
        }
    }

    public static void logout(Activity activity, Callback callback) {
        if (loginProvider != null) {
            loginProvider.logout(activity, callback);
        }
    }

    public static boolean isTokenMissing() {
        AccessTokenBean token = AccessTokenManager.getInstance().getAccessTokenBean();

        // A missing token object counts as missing, as does a token object whose value is null.
        if (token == null) {
            return true;
        }

        if (token.getToken() == null) {
            return true;
        }
        return false;
    }

}
