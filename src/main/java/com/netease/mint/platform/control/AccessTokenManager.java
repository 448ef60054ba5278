/*
 * Single process-wide holder of the live platform token. The token is read lazily from
 * preferences, as Gson JSON, the first time any getter asks, and written back on every
 * setAccessToken, with an empty string meaning no token. requestAccessToken fetches a new token
 * over the network, stores it on a 200 result and posts events, and relogin repeats the last
 * request. Every getter except getAvatarUrl goes through getAccessTokenBean, so each returns null
 * when there is no token.
 */
package com.netease.mint.platform.control;

import com.google.gson.Gson;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.LoginUserInfo;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MintUpdateEvent;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.utils.PreferenceHelper;
import com.netease.mint.platform.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 直播平台的登录凭证：向服务器换取（匿名或凭宿主账号），保存并提供给请求与云信登录使用
 */
public class AccessTokenManager {
    private static final String KEY_ACCESS_TOKEN = "MINT_ACCESS_TOKEN";
    private static AccessTokenManager instance;
    private static final Gson gson = new Gson();

    private AccessTokenBean accessToken;
    /**
     * True once the preferences have been read or a token has been set, so the stored JSON is
     * parsed at most once.
     */
    private boolean loaded;
    private LoginUserInfo loginUser;
    /** The last token request, kept so relogin can repeat it. */
    private String[] lastRequest;

    private AccessTokenManager() {
    }

    public static synchronized AccessTokenManager getInstance() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    /** The stored token, read from the preferences the first time. */
    public synchronized AccessTokenBean getAccessTokenBean() {
        if (!loaded) {
            // Set before reading, so a stored value that fails to parse is not retried on later
            // calls.
            loaded = true;
            String json = PreferenceHelper.getInstance().getString(KEY_ACCESS_TOKEN, "");
            if (StringUtils.isNotEmpty(json)) {
                accessToken = gson.fromJson(json, AccessTokenBean.class);
            }
        }
        return accessToken;
    }

    /** Keeps the token, or forgets it for null; also drops the logged in user's profile. */
    public synchronized void setAccessToken(AccessTokenBean bean) {
        // Once loaded is true, getAccessTokenBean no longer reads preferences and returns the
        // value set here.
        loaded = true;
        accessToken = bean;
        loginUser = null;
        // Null is saved as an empty string, which the loader treats as no token.
        PreferenceHelper.getInstance().putString(KEY_ACCESS_TOKEN, bean == null ? "" : gson.toJson(bean));
    }

    public String getAccessToken() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getToken();
    }

    public String getToken() {
        return getAccessToken();
    }

    public String getAccountId() {
        return getAccid();
    }

    public String getAccid() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getAccid();
    }

    public String getYunxinToken() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getYunxinToken();
    }

    public String getUserId() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getUserId();
    }

    /** The login cookie the server gave for a login with the host's account. */
    public String getSessionToken() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getCookie();
    }

    /** The account token of a login with the host's account; empty for an anonymous one. */
    public String getLoginToken() {
        AccessTokenBean bean = getAccessTokenBean();
        return bean == null ? null : bean.getUrsToken();
    }

    public synchronized void saveUser(LoginUserInfo user) {
        loginUser = user;
    }

    public synchronized String getAvatarUrl() {
        // Returns an empty string rather than null when no profile or user is saved.
        return loginUser == null || loginUser.getUser() == null ? "" : loginUser.getUser().getAvatar();
    }

    /**
     * Asks the server for a token, anonymously or with the host's account. A token that comes
     * back is kept, the logged in session is noted in MintSDKLoginHelper, and the live room is
     * told to log in to the chat room with it. The callback always gets a bean: on failure one
     * with the failure's code and message.
     */
    public void requestAccessToken(final String userId, final String accountName, final String loginType, String sessionId,
                                   String accessKey, final Callback callback) {
        // Stored before the call, in parameter order, so relogin can repeat exactly this request
        // even if it fails.
        lastRequest = new String[]{userId, accountName, loginType, sessionId, accessKey};
        NetworkApi.requestAccessToken(userId, accountName, loginType, sessionId, accessKey, new ResponseCallback<AccessTokenBean>() {
            @Override
            public void onSuccess(AccessTokenBean bean) {
                if (bean == null) {
                    // A missing body is treated as a failure with code -2 and an empty message.
                    onFailure("", -2);
                    return;
                }
                // Only code 200 stores the token and posts the events. Any other code reaches the
                // callback unchanged, and the stored token is kept.
                if (bean.getCode() == 200) {
                    setAccessToken(bean);
                    // An anonymous login clears the account fields in MintSDKLoginHelper; any
                    // other login type fills them from this request.
                    if (MintSDKLoginHelper.LoginType.anon.getType().equals(loginType)) {
                        MintSDKLoginHelper.accountId = null;
                        MintSDKLoginHelper.accountName = null;
                    } else {
                        MintSDKLoginHelper.accountId = accountName;
                        MintSDKLoginHelper.accountName = userId;
                    }
                    // Posted after the token is stored, so listeners that react by reading
                    // AccessTokenManager see the new token.
                    EventBus.getDefault().post(new EventMessage<>("", MsgEventType.LIVE_EXCHANGE_YX_LOGIN_INFO));
                    EventBus.getDefault().post(new MintUpdateEvent(bean, MintUpdateEvent.MintFlashType.NOW, MintUpdateEvent.MintUpdateType.Login));
                }
                if (callback != null) {
                    callback.callBack(bean);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // Builds a bean only to carry the code and message, so callers handle success and
                // failure the same way.
                AccessTokenBean bean = new AccessTokenBean();
                bean.setCode(code);
                bean.setMsg(message);
                if (callback != null) {
                    callback.callBack(bean);
                }
            }
        });
    }

    /** Repeats the last token request, e.g. after the chat login refused the old token. */
    public void relogin() {
        String[] request = lastRequest;
        if (request == null) {
            // With no earlier request, a token login is built from the values MintSDKLoginHelper
            // holds.
            request = new String[]{MintSDKLoginHelper.getUserId(), MintSDKLoginHelper.getAccountName(),
                    MintSDKLoginHelper.LoginType.token.getType(), MintSDKLoginHelper.getSessionId(), MintSDKLoginHelper.getAccessKey()};
        }
        // No callback is passed, so the outcome shows only through the stored token and the posted
        // events.
        requestAccessToken(request[0], request[1], request[2], request[3], request[4], null);
    }
}
