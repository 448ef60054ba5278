/*
 * Stores the signed-in account in the app's default preferences through one lazily created
 * PreferenceStore, and offers it through many getters, several of which are plain aliases of one
 * another. A sign-in ends in onLoginResult or onLoginSuccess, which write the account, token and
 * sign-in type and then call every AccountListener. clearAccountData removes the profile entries
 * and calls onLogout. The login-server requests are built and returned here; the only one this
 * class queues itself is the password login that follows a fresh init. Most of these requests send
 * the stored init id as "id", so requestInit has to succeed first.
 */
package com.netease.nr.biz.pc.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.callback.CallbackHelper;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.db.tableManager.OauthTable;
import com.netease.nr.base.db.tableManager.TaskTable;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.pc.account.bean.TokenToTicketBean;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account: who it is (kept in the app's default preferences under the same keys
 * the config classes use), the listeners that hear of sign-in, sign-out and profile changes, and
 * the way into the login screen.
 */
public class AccountModel {

    private static final String TAG = "AccountModel";

    /**
     * Full class names passed as strings to FragmentIntentFactory; they are not checked at compile
     * time, so renaming a fragment class needs a change here too.
     */
    private static final String LOGIN_FRAGMENT = "com.netease.nr.biz.pc.account.AccountLoginFragment";
    private static final String LOGIN_FRAGMENT_TAG = "AccountLoginFragment";
    /**
     * The argument key under which the login and profile screens receive the place that opened
     * them.
     */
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
    /**
     * This key and the others below it are not removed by clearAccountData, so they survive a
     * sign-out.
     */
    private static final String KEY_READ_COUNT = "pref_pc_read_count";
    private static final String KEY_ACCOUNT_HISTORY = "historyaccount";
    private static final String KEY_DEVICE_INFO = "key_device_info";
    private static final String KEY_DIGITAL_UNION_UDID = "key_digital_union_udid";
    private static final String KEY_BIND_CERTIFICATION = "key_bind_certification";
    private static final String KEY_BIND_DIALOG_SHOWN = "key_bind_dialog_shown";
    private static final String KEY_EXPERT_RED = "key_expert_red";
    private static final String KEY_EXPERT_MSG_RED = "key_expert_msg_red";
    private static final String KEY_SUBJECT_RED = "key_subject_red";
    private static final String KEY_SUBJECT_MSG_RED = "key_subject_msg_red";

    /**
     * The login server's answer code for success.
     */
    private static final int RET_OK = 200;
    private static final String PRODUCT = "news";
    /**
     * Built once when the class loads, from the host in ApiUrls.
     */
    private static final String PASSWORD_LOGIN_URL = ApiUrls.regHost + "services/safeUserLoginForMob";

    private static final String PHONE_LOGIN_FRAGMENT = "com.netease.nr.biz.pc.account.PhoneLoginFragment";
    private static final String PHONE_LOGIN_FRAGMENT_TAG = "PhoneLoginFragment";
    private static final String PROFILE_FRAGMENT = "com.netease.nr.biz.pc.account.ProfileFragment";
    private static final String MY_PROFILE_FRAGMENT = "com.netease.nr.biz.pc.account.MyProfileFragment";

    /**
     * Copy-on-write lists: each loop walks a snapshot, so a listener can add or remove listeners
     * during a callback without breaking the loop that is calling it.
     */
    private static final List<AccountListener> listeners = new CopyOnWriteArrayList<AccountListener>();
    private static final List<LoginStateListener> loginStateListeners = new CopyOnWriteArrayList<LoginStateListener>();

    /**
     * Read only through prefs(), which creates it on first use.
     */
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

    /**
     * Hears which account the login screens should show, e.g. the one just registered.
     */
    public interface LoginStateListener {
        void onUserChanged(String account);
    }

    /**
     * Synchronized, so two threads calling this for the first time cannot create two stores.
     */
    private static synchronized PreferenceStore prefs() {
        if (store == null) {
            // The empty name is the app's default preferences, where the account entries live.
            store = new PreferenceStore(BaseApplication.getInstance(), 1, "");
        }
        return store;
    }

    public static void addAccountListener(AccountListener listener) {
        // Ignores null and any listener that is already present (compared with equals), so a
        // listener is called at most once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public static void addLoginStateListener(LoginStateListener listener) {
        if (listener != null && !loginStateListeners.contains(listener)) {
            loginStateListeners.add(listener);
        }
    }

    public static void removeLoginStateListener(LoginStateListener listener) {
        loginStateListeners.remove(listener);
    }

    /**
     * Calls each listener on the caller's thread, in the order they were added.
     */
    public static void notifyLoginStateListeners(String account) {
        for (LoginStateListener listener : loginStateListeners) {
            listener.onUserChanged(account);
        }
    }

    public static boolean isLoggedIn() {
        // Signed in only means a non-empty stored account; the token is not checked here.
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

    public static String getAccountName() {
        return getMainAccount();
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public static String getAccountId() {
        return getUserId();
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
            // Falls back to the text before the first '@'. For example, "reader@mail" gives
            // "reader". An account that starts with '@', or has none, is returned whole.
            nickName = at > 0 ? account.substring(0, at) : account;
        }
        return nickName;
    }

    public static String getNickname(Context context) {
        return getNickName(context);
    }

    /**
     * A nickname that is a mail address shows only its name part.
     */
    public static String filterNickName(String nickName) {
        if (nickName == null) {
            return "";
        }
        int at = nickName.indexOf('@');
        // at > 0 keeps "@name" whole, since its '@' is at index 0. For example, "fan@host" gives
        // "fan".
        return at > 0 ? nickName.substring(0, at) : nickName;
    }

    public static String formatNickname(String nickName) {
        return filterNickName(nickName);
    }

    /**
     * The nickname to show in texts; filtered, a mail address shows only its name part.
     */
    public static String getDisplayNickName(Context context, boolean filtered) {
        String nickName = getNickName(context);
        return filtered ? filterNickName(nickName) : nickName;
    }

    public static void setNickName(String nickName) {
        // The value is saved before the listeners run, so a listener that reads getNickName
        // already sees the new name.
        prefs().putString(KEY_NICKNAME, nickName);
        for (AccountListener listener : listeners) {
            listener.onNickNameChanged(nickName);
        }
    }

    public static String getHeadImg() {
        return prefs().getString(KEY_HEADIMG, "");
    }

    public static String getHeadUrl() {
        return getHeadImg();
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
        // Any non-empty stored value counts as VIP; the value itself is never inspected.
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
     * The id and key of the phone login; the login server hands them out with the init id and key.
     */
    public static String getLvlId() {
        // Returns the same value as the init id; there is no separate stored lvl id.
        return getAccountInitD();
    }

    public static String getLvlKey() {
        return getAccountInitKey();
    }

    /**
     * Not ready forgets the saved digital union id, so the next login asks for it again.
     */
    public static void setDigitalUnionReady(boolean ready) {
        // Passing true changes nothing; the id is only kept or dropped.
        if (!ready) {
            prefs().remove(KEY_DIGITAL_UNION_UDID);
        }
    }

    /**
     * The device shown with the user's comments, kept as "id,name".
     */
    public static boolean hasDeviceInfo() {
        return !TextUtils.isEmpty(getDeviceId()) && !TextUtils.isEmpty(getDeviceName());
    }

    public static String getDeviceId() {
        return getDeviceInfoPart(0);
    }

    public static String getDeviceName() {
        return getDeviceInfoPart(1);
    }

    private static String getDeviceInfoPart(int index) {
        // The limit of 2 keeps any further commas in the name. For example, "7,My,Phone" gives id
        // "7" and name "My,Phone". An empty entry splits to one part, so the name reads "".
        String[] parts = prefs().getString(KEY_DEVICE_INFO, "").split(",", 2);
        return parts.length > index ? parts[index] : "";
    }

    public static boolean isBindCerted() {
        return prefs().getBoolean(KEY_BIND_CERTIFICATION, false);
    }

    public static void saveBindCertification(boolean certified) {
        prefs().putBoolean(KEY_BIND_CERTIFICATION, certified);
    }

    public static boolean isBindDialogShown() {
        return prefs().getBoolean(KEY_BIND_DIALOG_SHOWN, false);
    }

    public static void setBindDialogShown(boolean shown) {
        prefs().putBoolean(KEY_BIND_DIALOG_SHOWN, shown);
    }

    /**
     * Red dots of the ask pages: followed experts have news, and there are messages from experts.
     */
    public static void setExpertRed(boolean followedUpdated, boolean hasMessage) {
        // Both dots are written together, so setting one always overwrites the other.
        prefs().putBoolean(KEY_EXPERT_RED, followedUpdated);
        prefs().putBoolean(KEY_EXPERT_MSG_RED, hasMessage);
    }

    public static boolean getExpertMsgRed() {
        return prefs().getBoolean(KEY_EXPERT_MSG_RED, false);
    }

    public static void setExpertMsgRed(boolean hasMessage) {
        prefs().putBoolean(KEY_EXPERT_MSG_RED, hasMessage);
    }

    /**
     * Red dots of the topic pages: followed topics have news, and there are topic messages.
     */
    public static void setSubjectRed(boolean followedUpdated, boolean hasMessage) {
        prefs().putBoolean(KEY_SUBJECT_RED, followedUpdated);
        prefs().putBoolean(KEY_SUBJECT_MSG_RED, hasMessage);
    }

    public static boolean getSubjectMsgRed() {
        return prefs().getBoolean(KEY_SUBJECT_MSG_RED, false);
    }

    public static void setSubjectMsgRed(boolean hasMessage) {
        prefs().putBoolean(KEY_SUBJECT_MSG_RED, hasMessage);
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
     * Keeps the level, points, points to the next level and title the profile brought.
     */
    public static void saveExploreInfo(String level, String point, String margin, String title) {
        PreferenceStore prefs = prefs();
        prefs.putString(KEY_LEVEL, level);
        prefs.putString(KEY_POINT, point);
        prefs.putString(KEY_MARGIN, margin);
        prefs.putString(KEY_TITLE, title);
    }

    /**
     * Counts one more article read by this account.
     */
    public static void incrementReadCount() {
        PreferenceStore prefs = prefs();
        // Starts from 0 when no count is stored, so the first call stores 1.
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
        // Works on a copy so the caller's bundle is not changed. The "from" value overwrites any
        // entry under the same key in extra.
        Bundle args = extra != null ? new Bundle(extra) : new Bundle();
        args.putString(KEY_LOGIN_FROM, from);
        context.startActivity(getLoginIntent(context, args));
    }

    public static void loginWithHint(Context context, String from, Bundle extra) {
        launchLoginWithPosition(context, from, extra);
    }

    /**
     * Opens the login screen with the arguments as they are.
     */
    public static void launchLoginWithBundle(Context context, Bundle args) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        // Unlike launchLoginWithPosition, this adds no "from" key; the arguments go to the login
        // screen unchanged.
        context.startActivity(getLoginIntent(context, args != null ? new Bundle(args) : new Bundle()));
    }

    public static void loginWithArgs(Context context, Bundle args) {
        launchLoginWithBundle(context, args);
    }

    /**
     * Opens the account login screen; showKeyboard brings the keyboard up at once.
     */
    public static void startLogin(Context context, Bundle args, boolean showKeyboard) {
        Bundle loginArgs = args != null ? new Bundle(args) : new Bundle();
        // The same argument key launchLoginFromSource sets, read by the login screens.
        loginArgs.putBoolean("show_keyboard_force", showKeyboard);
        launchLoginWithBundle(context, loginArgs);
    }

    /**
     * Opens the phone login screen, where the coin tasks (invite, red packet, open app) send a
     * user who is not signed in.
     */
    public static void launchLoginFromSource(Activity activity, boolean showKeyboard) {
        // Falls back to the application context when no activity is given.
        Context context = activity != null ? activity : BaseApplication.getInstance();
        Bundle args = new Bundle();
        args.putBoolean("show_keyboard_force", showKeyboard);
        Intent intent = FragmentIntentFactory.createIntent(context, PHONE_LOGIN_FRAGMENT, PHONE_LOGIN_FRAGMENT_TAG, args);
        context.startActivity(intent);
    }

    /**
     * Opens a user's page: the own page for the signed-in user, else the user's profile; an
     * anonymous user's page shows no profile. from names the place that asked.
     */
    public static void openProfile(Context context, String userId, String from, boolean anonymous) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        Intent intent;
        // The own page opens only for a non-anonymous request while signed in, when the id is
        // empty or equals the stored user id ignoring case. For example, "ABC" matches a stored
        // "abc". Every other case opens the general profile, which receives the id, the anonymous
        // flag and the source.
        if (!anonymous && isLoggedIn() && (TextUtils.isEmpty(userId) || userId.equalsIgnoreCase(getUserId()))) {
            intent = FragmentIntentFactory.createIntent(context, MY_PROFILE_FRAGMENT, "MyProfileFragment", null, R.style.cs);
        } else {
            Bundle args = new Bundle();
            args.putString("profile_user_id_key", userId);
            args.putBoolean("profile_anonymous_key", anonymous);
            args.putString(KEY_LOGIN_FROM, from);
            intent = FragmentIntentFactory.createIntent(context, PROFILE_FRAGMENT, "ProfileFragment", args, R.style.cs);
        }
        context.startActivity(intent);
    }

    public static void openProfilePage(Context context, String userId, String from, boolean anonymous) {
        openProfile(context, userId, from, anonymous);
    }

    public static void openLoginPage(Context context, String userId, String from, boolean anonymous) {
        openProfile(context, userId, from, anonymous);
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
        // An empty account or token stores nothing and calls no listener.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            Logger.error(TAG, "login without account or token");
            return;
        }
        PreferenceStore prefs = prefs();
        // Both values are stored in lower case. The listeners get the stored value, so "User@Host"
        // reaches them as "user@host".
        prefs.putString(KEY_ACCOUNT, account.toLowerCase());
        prefs.putString(KEY_TOKEN, token.toLowerCase());
        // A null type is stored as "", which getLoginType then returns.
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
        // Only these profile entries are removed. The init id and key, device info, account
        // history, read count, red dots, bind flags and union id stay stored.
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
        // tokenInvalid is only logged; both cases clear the same data and notify the listeners.
        Logger.info(TAG, "logout, token invalid: " + tokenInvalid);
        clearAccountData(true);
    }

    // ---- The login server ----

    /**
     * Asks the login server for this install's id and key (kept as the init id and key, which the
     * phone login uses as its lvl id and key) and hands the answer on, or null when none came.
     */
    public static ApiRequest<Map<String, Object>> requestInit(final ObjectCallback<Map<String, Object>> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("product", PRODUCT));
        params.add(new RequestParam("uniqueID", GalaxyUtils.getGalaxyId()));
        return newMapRequest(ApiUrls.initMobAppUrl, params, new ObjectCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                // The id and key are stored only when retCode is 200, yet the answer goes to the
                // caller in every case, so the caller must check it too.
                if (isRetOk(data)) {
                    PreferenceStore prefs = prefs();
                    prefs.putString(KEY_INIT_ID, com.netease.util.data.JsonUtils.getString(data, "id"));
                    prefs.putString(KEY_INIT_KEY, com.netease.util.data.JsonUtils.getString(data, "key"));
                }
                CallbackHelper.deliver(callback, data);
            }
        });
    }

    public static ApiRequest<Map<String, Object>> requestLvlKey(ObjectCallback<Map<String, Object>> callback) {
        return requestInit(callback);
    }

    public static ApiRequest<Map<String, Object>> requestLoginInit(ObjectCallback<Map<String, Object>> callback) {
        return requestInit(callback);
    }

    public static ApiRequest<Map<String, Object>> startThirdLogin(ObjectCallback<Map<String, Object>> callback) {
        return requestInit(callback);
    }

    /**
     * Tells whether the login server still takes the account's token: false only when it said
     * so; a failed request counts as valid, so no network trouble signs the user out.
     */
    public static ApiRequest<String> checkToken(final ObjectCallback<Boolean> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", getAccountInitD()));
        params.add(new RequestParam("username", getMainAccount()));
        params.add(new RequestParam("token", getToken()));
        return new ApiRequest<>(RequestFactory.post(ApiUrls.checkTokenUrl, params), new ResponseParser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        }, new ResponseListener<String>() {
            @Override
            public void onSuccess(int sequence, String body) {
                Map<String, Object> data = com.netease.util.data.JsonUtils.toMap(body);
                // A body that does not parse counts as valid; only a parsed answer whose retCode
                // is not 200 reports false.
                CallbackHelper.deliver(callback, data == null || isRetOk(data));
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                CallbackHelper.deliver(callback, true);
            }
        });
    }

    /**
     * Signs in with the passport and password; the callback gets result 0 with the account and
     * token, 1 with the server's answer code, or 2 when no answer came. Without a kept init id the
     * login server is asked for it first, as the other sign-ins do, and the sign-in follows.
     */
    public static ApiRequest<Map<String, Object>> login(Context context, final String account, final String password,
                                                        final ObjectCallback<Map<String, Object>> callback) {
        // With no stored init id, the caller gets back the init request. The password request is
        // built inside its callback, so it reads the id that the init has just stored.
        if (TextUtils.isEmpty(getAccountInitD())) {
            return requestInit(new ObjectCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> data) {
                    // This runs on any init answer, including a failed one, and then sends
                    // whatever id is stored at that moment.
                    VolleyManager.addRequest(passwordLogin(account, password, callback));
                }
            });
        }
        return passwordLogin(account, password, callback);
    }

    private static ApiRequest<Map<String, Object>> passwordLogin(final String account, String password,
                                                                 final ObjectCallback<Map<String, Object>> callback) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", getAccountInitD()));
        params.add(new RequestParam("username", account));
        params.add(new RequestParam("password", password));
        return newMapRequest(PASSWORD_LOGIN_URL, params, new ObjectCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                Map<String, Object> result;
                // For example, an answer with retCode 200 gives result 0 with the account and the
                // answer's token. An answer with retCode 460 gives result 1 carrying that code. A
                // failed request gives result 2 with no data.
                if (data == null) {
                    result = ResultUtils.makeResult(2, null);
                } else if (isRetOk(data)) {
                    Map<String, Object> loginData = new HashMap<>();
                    loginData.put("account", account);
                    loginData.put("token", com.netease.util.data.JsonUtils.getString(data, "token"));
                    result = ResultUtils.makeResult(0, loginData);
                } else {
                    result = ResultUtils.makeResult(1, com.netease.util.data.JsonUtils.getString(data, "retCode"));
                }
                CallbackHelper.deliver(callback, result);
            }
        });
    }

    /**
     * Exchanges the token of a third-party sign-in (snsType as SnsManager numbers them) for an
     * account of this app; the callback gets null when that failed.
     */
    public static ApiRequest<ThirdLoginInfoBean> requestThirdLoginInfo(Context context, int snsType,
                                                                       final ObjectCallback<ThirdLoginInfoBean> callback) {
        String type = SnsManager.getTypeName(snsType);
        BeanSNS sns = OauthTable.loadByType(type);
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", getAccountInitD()));
        params.add(new RequestParam("target", type));
        // When no sign-in of this type is stored, all three values are sent as "".
        params.add(new RequestParam("access_token", sns != null ? sns.getToken() : ""));
        params.add(new RequestParam("openid", sns != null ? sns.getUserId() : ""));
        params.add(new RequestParam("unionid", sns != null ? sns.getUnionid() : ""));
        return new ApiRequest<>(RequestFactory.post(ApiUrls.exchangeLoginTokenUrl, params), new ResponseParser<ThirdLoginInfoBean>() {
            @Override
            public ThirdLoginInfoBean parse(String body) {
                Map<String, Object> data = com.netease.util.data.JsonUtils.toMap(body);
                // An answer whose retCode is not 200 parses to null, so onSuccess can pass null
                // just as onError does.
                return isRetOk(data) ? JsonUtils.fromJson(body, ThirdLoginInfoBean.class) : null;
            }
        }, new ResponseListener<ThirdLoginInfoBean>() {
            @Override
            public void onSuccess(int sequence, ThirdLoginInfoBean data) {
                CallbackHelper.deliver(callback, data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                CallbackHelper.deliver(callback, null);
            }
        });
    }

    public static ApiRequest<ThirdLoginInfoBean> exchangeToken(Context context, int snsType, ObjectCallback<ThirdLoginInfoBean> callback) {
        return requestThirdLoginInfo(context, snsType, callback);
    }

    public static ApiRequest<ThirdLoginInfoBean> createThirdLoginInfoRequest(Context context, int snsType, ObjectCallback<ThirdLoginInfoBean> callback) {
        return requestThirdLoginInfo(context, snsType, callback);
    }

    /**
     * The account, token and sign-in type of an exchanged third-party sign-in, as the login
     * result is read.
     */
    public static Map<String, Object> buildLoginData(ThirdLoginInfoBean bean, String bindType) {
        Map<String, Object> data = new HashMap<>();
        // Uses the same keys as the password login result; "bindlogintype" is also the preference
        // key for the sign-in type. The bean must not be null.
        data.put("account", bean.getUsername());
        data.put("token", bean.getToken());
        data.put("bindlogintype", bindType);
        return data;
    }

    public static Map<String, Object> buildBindParams(ThirdLoginInfoBean bean, String bindType) {
        return buildLoginData(bean, bindType);
    }

    /**
     * Exchanges the account's token for the address that signs a web page in; null while nobody
     * is signed in.
     */
    public static CommonRequest<TokenToTicketBean> requestTicket(String url, boolean refresh, ResponseListener<TokenToTicketBean> listener) {
        // Callers must check for a null request before sending it.
        if (!isLoggedIn()) {
            return null;
        }
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", getAccountInitD()));
        params.add(new RequestParam("username", getMainAccount()));
        params.add(new RequestParam("token", getToken()));
        params.add(new RequestParam("url", url == null ? "" : url));
        // Sent as the text "true" or "false".
        params.add(new RequestParam("refresh", String.valueOf(refresh)));
        return new CommonRequest<>(RequestFactory.post(ApiUrls.exchangeTicketUrl, params), new ResponseParser<TokenToTicketBean>() {
            @Override
            public TokenToTicketBean parse(String body) {
                return JsonUtils.fromJson(body, TokenToTicketBean.class);
            }
        }, listener);
    }

    /**
     * The id the device union gives this device, made once from the device's own id and kept;
     * handed on later on the main thread, like an answer.
     */
    public static ApiRequest<Map<String, Object>> queryDigitalUnionId(ObjectCallback<String> callback) {
        String udid = prefs().getString(KEY_DIGITAL_UNION_UDID, "");
        if (TextUtils.isEmpty(udid)) {
            udid = GalaxyUtils.getGalaxyId();
            // An empty id is not stored, so the next call tries again.
            if (!TextUtils.isEmpty(udid)) {
                prefs().putString(KEY_DIGITAL_UNION_UDID, udid);
            }
        }
        // Always returns null, since no request is made; the id arrives only through the callback.
        CallbackHelper.post(callback, udid);
        return null;
    }

    /**
     * Ends a login: on success keeps the account (also as the one the login screen offers next
     * time) and tells the listeners; a failure is told in a toast. showToast also tells a success.
     */
    public static void onLoginResult(Activity activity, Bundle args, String errorCode, String account, String token,
                                     String bindType, boolean showToast) {
        Context context = activity != null ? activity : BaseApplication.getInstance();
        // Counts as a success only when there is no error code and both the account and the token
        // are present. The account history entry is written before the listeners run.
        if (TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            prefs().putString(KEY_ACCOUNT_HISTORY, account);
            onLoginSuccess(activity, account, token, bindType);
            if (showToast) {
                ToastHelper.showToast(context, R.string.pc_login_success);
            }
        } else {
            // With no error code but a missing account or token, this shows the default text,
            // since "" matches none of the known codes.
            ToastHelper.showToast(context, getLoginErrorText(errorCode));
        }
    }

    public static void handleLoginResult(Activity activity, Bundle args, String errorCode, String account, String token,
                                         String bindType, boolean showToast) {
        onLoginResult(activity, args, errorCode, account, token, bindType, showToast);
    }

    /**
     * Maps the error text to a message: "no_network" and the server codes 420, 460, 412 and 422
     * each have their own, and any other code gets R.string.fp.
     */
    private static int getLoginErrorText(String errorCode) {
        if ("no_network".equals(errorCode)) {
            return R.string.fn;
        } else if ("420".equals(errorCode)) {
            return R.string.pc_login_no_account;
        } else if ("460".equals(errorCode)) {
            return R.string.pc_login_wrong_password;
        } else if ("412".equals(errorCode)) {
            return R.string.fi;
        } else if ("422".equals(errorCode)) {
            return R.string.g1;
        }
        return R.string.fp;
    }

    /**
     * The third-party accounts the user can take the avatar of: their type, title and head image.
     */
    public static List<Map<String, Object>> buildShareList(Activity activity) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Parallel arrays: the title at index i belongs to the type at index i, so both must
        // change together. The list always holds these three entries in this order.
        String[] types = {"sina", "qq", "weixin"};
        int[] titles = {R.string.pc_avatar_sina, R.string.pc_avatar_qq, R.string.pc_avatar_weixin};
        for (int i = 0; i < types.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("snstype", types[i]);
            item.put("snstitle", titles[i]);
            Map<String, Object> userInfo = SnsManager.getUserInfo(activity, types[i]);
            item.put("snshead", com.netease.util.data.JsonUtils.getString(userInfo, "profile_img"));
            list.add(item);
        }
        return list;
    }

    /**
     * Forgets the coin tasks kept for the signed-in account, so the next profile brings them anew.
     */
    public static void resetCoinTasks(String account) {
        // Only acts for the signed-in account, compared ignoring case; any other or empty account
        // leaves the tasks in place.
        if (!TextUtils.isEmpty(account) && account.equalsIgnoreCase(getMainAccount())) {
            TaskTable.deleteAll();
        }
    }

    private static boolean isRetOk(Map<String, Object> data) {
        // A missing retCode reads as 0, so it never counts as success.
        return data != null && com.netease.util.data.JsonUtils.getInt(data, "retCode", 0) == RET_OK;
    }

    /**
     * A POST to the login server whose JSON answer reaches the callback as a map, or null when no
     * answer came.
     */
    private static ApiRequest<Map<String, Object>> newMapRequest(String url, List<RequestParam> params,
                                                                 final ObjectCallback<Map<String, Object>> callback) {
        return new ApiRequest<>(RequestFactory.post(url, params), new ResponseParser<Map<String, Object>>() {
            @Override
            public Map<String, Object> parse(String body) {
                return com.netease.util.data.JsonUtils.toMap(body);
            }
        }, new ResponseListener<Map<String, Object>>() {
            @Override
            public void onSuccess(int sequence, Map<String, Object> data) {
                // Any answer is passed on, including one with an error retCode; only a failed
                // request gives null.
                CallbackHelper.deliver(callback, data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                CallbackHelper.deliver(callback, null);
            }
        });
    }

    public static void notifyProfileChanged(BeanProfile profile) {
        // Calls every listener with the same profile object, in the order they were added.
        for (AccountListener listener : listeners) {
            listener.onProfileChanged(profile);
        }
    }
}
