package com.netease.nr.biz.pc.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.util.fragment.FragmentIntentFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account: who it is (kept in the app's default preferences under the same keys
 * the config classes use), the listeners that hear of sign-in, sign-out and profile changes, and
 * the way into the login screen.
 */
public class AccountModel {

    private static final String TAG = "AccountModel";

    private static final String LOGIN_FRAGMENT = "com.netease.nr.biz.pc.account.AccountLoginFragment";
    private static final String LOGIN_FRAGMENT_TAG = "AccountLoginFragment";
    private static final String KEY_LOGIN_FROM = "params_login_from_click_position";

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SSN = "SSN";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_HEADIMG = "headimg";
    private static final String KEY_VIP = "vip";
    private static final String KEY_AUTH_INFO = "authInfo";
    private static final String KEY_INIT_ID = "initid";
    private static final String KEY_INIT_KEY = "initkey";
    private static final String KEY_BIND_TYPE = "bindlogintype";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_POINT = "point";
    private static final String KEY_MARGIN = "margin";
    private static final String KEY_TITLE = "title";
    private static final String KEY_READ_COUNT = "pref_pc_read_count";

    private static final List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();

    private static PreferenceStore store;

    /**
     * Hears of the account; each method does nothing unless overridden.
     */
    public static abstract class AccountListener {
        public void onLogin(String account) {
        }

        public void onLogout() {
        }

        public void onNickNameChanged(String nickName) {
        }

        public void onHeadImgChanged(String headImg) {
        }

        public void onProfileChanged(BeanProfile profile) {
        }
    }

    private static synchronized PreferenceStore prefs() {
        if (store == null) {
            // The empty name is the app's default preferences, where the account entries live.
            store = new PreferenceStore(BaseApplication.getInstance(), 1, "");
        }
        return store;
    }

    public static void addAccountListener(AccountListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getMainAccount());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * The signed-in passport, or "" when nobody is signed in.
     */
    public static String getMainAccount() {
        return prefs().getString(KEY_ACCOUNT, "");
    }

    public static String getAccount() {
        return getMainAccount();
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        prefs().putString(KEY_USER_ID, userId);
    }

    /**
     * The nickname, or the passport's name part while the profile has none.
     */
    public static String getNickName(Context context) {
        String nickName = prefs().getString(KEY_NICKNAME, "");
        if (TextUtils.isEmpty(nickName)) {
            String account = getMainAccount();
            int at = account.indexOf('@');
            nickName = at > 0 ? account.substring(0, at) : account;
        }
        return nickName;
    }

    public static String getNickname(Context context) {
        return getNickName(context);
    }

    public static void setNickName(String nickName) {
        prefs().putString(KEY_NICKNAME, nickName);
        for (AccountListener listener : listeners) {
            listener.onNickNameChanged(nickName);
        }
    }

    public static String getHeadImg() {
        return prefs().getString(KEY_HEADIMG, "");
    }

    public static String getAvatarUrl() {
        return getHeadImg();
    }

    public static void setHeadImg(String headImg) {
        prefs().putString(KEY_HEADIMG, headImg);
        for (AccountListener listener : listeners) {
            listener.onHeadImgChanged(headImg);
        }
    }

    public static boolean isVip() {
        return !TextUtils.isEmpty(prefs().getString(KEY_VIP, ""));
    }

    public static boolean hasAuthInfo() {
        return !TextUtils.isEmpty(prefs().getString(KEY_AUTH_INFO, ""));
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static String getAccountToken() {
        return getToken();
    }

    public static String getSsn() {
        return prefs().getString(KEY_SSN, "");
    }

    /**
     * The id the login server gave this install; requests carry it with the init key.
     */
    public static String getAccountInitD() {
        return prefs().getString(KEY_INIT_ID, "");
    }

    public static String getInitId() {
        return getAccountInitD();
    }

    public static String getAccountInitKey() {
        return prefs().getString(KEY_INIT_KEY, "");
    }

    /**
     * How the account signed in ("netease", or the name of a third-party platform), or "".
     */
    public static String getLoginType() {
        return prefs().getString(KEY_BIND_TYPE, "");
    }

    public static String getProfileId() {
        return getUserId();
    }

    public static String getLevel() {
        return prefs().getString(KEY_LEVEL, "");
    }

    public static String getPoint() {
        return prefs().getString(KEY_POINT, "");
    }

    public static String getMargin() {
        return prefs().getString(KEY_MARGIN, "");
    }

    public static String getTitle() {
        return prefs().getString(KEY_TITLE, "");
    }

    /**
     * Counts one more article read by this account.
     */
    public static void incrementReadCount() {
        PreferenceStore prefs = prefs();
        prefs.putInt(KEY_READ_COUNT, prefs.getInt(KEY_READ_COUNT, 0) + 1);
    }

    public static void updateReadCount(int count) {
        prefs().putInt(KEY_READ_COUNT, count);
    }

    /**
     * Opens the login screen; from names the place that asked, for the login statistics.
     */
    public static void launchLogin(Context context, String from) {
        launchLoginWithPosition(context, from, null);
    }

    public static void login(Context context, String from) {
        launchLogin(context, from);
    }

    /**
     * Opens the login screen with more arguments for it (e.g. what to do after the login).
     */
    public static void launchLoginWithPosition(Context context, String from, Bundle extra) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        Bundle args = extra != null ? new Bundle(extra) : new Bundle();
        args.putString(KEY_LOGIN_FROM, from);
        context.startActivity(getLoginIntent(context, args));
    }

    /**
     * The intent of the login screen with its arguments, for callers that wait for its result.
     */
    public static Intent getLoginIntent(Context context, Bundle args) {
        return FragmentIntentFactory.createIntent(context, LOGIN_FRAGMENT, LOGIN_FRAGMENT_TAG, args);
    }

    /**
     * Keeps the account the login screen signed in with and tells the listeners.
     */
    public static void onLoginSuccess(Activity activity, String account, String token, String loginType) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            Logger.error(TAG, "login without account or token");
            return;
        }
        PreferenceStore prefs = prefs();
        prefs.putString(KEY_ACCOUNT, account.toLowerCase());
        prefs.putString(KEY_TOKEN, token.toLowerCase());
        prefs.putString(KEY_BIND_TYPE, loginType == null ? "" : loginType);
        String signedIn = getMainAccount();
        for (AccountListener listener : listeners) {
            listener.onLogin(signedIn);
        }
    }

    /**
     * Forgets the signed-in account and its profile entries; with notify the listeners hear of
     * the logout.
     */
    public static void clearAccountData(boolean notify) {
        PreferenceStore prefs = prefs();
        for (String key : new String[]{KEY_ACCOUNT, KEY_TOKEN, KEY_SSN, KEY_USER_ID, KEY_NICKNAME,
                KEY_HEADIMG, KEY_VIP, KEY_AUTH_INFO, KEY_BIND_TYPE, KEY_LEVEL, KEY_POINT, KEY_MARGIN, KEY_TITLE}) {
            prefs.remove(key);
        }
        if (notify) {
            for (AccountListener listener : listeners) {
                listener.onLogout();
            }
        }
    }

    /**
     * Signs out; tokenInvalid tells that the server no longer took the account's token.
     */
    public static void logout(boolean tokenInvalid) {
        Logger.info(TAG, "logout, token invalid: " + tokenInvalid);
        clearAccountData(true);
    }

    public static void notifyProfileChanged(BeanProfile profile) {
        for (AccountListener listener : listeners) {
            listener.onProfileChanged(profile);
        }
    }
}
