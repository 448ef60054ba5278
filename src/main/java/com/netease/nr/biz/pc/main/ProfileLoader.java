/*
 * Loads the signed-in account's profile in two asynchronous steps and reports it through a
 * ProfileCallback. A token check comes first, and its result decides whether the profile comes
 * from the network, from the local cache, or is treated as absent. An absent profile logs the
 * account out. A present one is published to the account model, may trigger score award requests,
 * and is then handed to the callback. The class also builds visitor profile page addresses from a
 * user id or a passport.
 */
package com.netease.nr.biz.pc.main;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.callback.CallbackHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.util.config.SwitchConfig;
import com.netease.util.data.ResultUtils;

import java.util.Map;

/**
 * Holds no state of its own; every member is static.
 */
public class ProfileLoader {

    /**
     * 加载用户信息
     *
     * @param pUserName   产品用户名
     * @param pCallback   回调
     */
    public static ApiRequest<String> requestProfile(final String pUserName, final ProfileCallback pCallback,
                                                    final boolean pIsSignIn) {
        // Delegates with the cache-only flag off, so a valid token leads to a network fetch.
        return requestProfileWithOptions(pUserName, pCallback, pIsSignIn, false);
    }

    /**
     * 加载用户信息 带有参数控制
     *
     * @param pUserName     产品用户名
     * @param pCallback     回调
     * @param pForceRefresh 是否只读取本地缓存
     */
    public static ApiRequest<String> requestProfileWithOptions(final String pUserName, final ProfileCallback pCallback,
                                                               final boolean pIsSignIn, final boolean pForceRefresh) {
        // The returned request is the token check. The profile step runs only inside its callback,
        // so choosing the source always sees the token result.
        return AccountModel.checkToken(new CallbackHelper.ObjectCallback<Boolean>() {
            @Override
            public void onResult(final Boolean isValid) {
                fetchOrLoadProfile(isValid, pUserName, pForceRefresh, new CallbackHelper.BeanCallback<BeanProfile>() {
                    @Override
                    public void onResult(BeanProfile profile) {
                        handleProfileResult(profile, pCallback, pForceRefresh, pIsSignIn);
                    }
                });
            }
        });
    }


    private static void fetchOrLoadProfile(final Boolean isValid, final String pUserName,
                                           final boolean pForceRefresh, final CallbackHelper.ObjectCallback<BeanProfile> callback) {
        Logger.d("Account", "getBeanProfile");
        // A user name other than the current main account yields null, which later logs the
        // account out.
        if (!AccountModel.getMainAccount().equals(pUserName)) {
            CallbackHelper.deliver(callback, null);
        } else if (pForceRefresh) {
            CallbackHelper.deliver(callback, ProfileManager.getCachedProfile());
        } else {
            // With an invalid token the remote fetch is skipped and null is delivered, which leads
            // to a logout.
            if (isValid) {
                VolleyManager.execute((Request) fetchRemoteProfile(callback));
            } else {
                CallbackHelper.deliver(callback, null);
            }
        }
    }

    @Nullable
    private static ApiRequest<BeanProfile> fetchRemoteProfile(final CallbackHelper.ObjectCallback<BeanProfile> callback) {
        return ProfileManager.loadProfile(BaseApplication.getInstance(), new CallbackHelper.ObjectCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> profileResult) {
                // A failed load falls back to the cached profile rather than null, so a network
                // error alone does not log the user out.
                if (!ResultUtils.isSuccess(profileResult)) {
                    CallbackHelper.deliver(callback, ProfileManager.getCachedProfile());
                } else {
                    CallbackHelper.deliver(callback, (BeanProfile) ResultUtils.getResultData(profileResult));
                }
            }
        });
    }

    private static void handleProfileResult(BeanProfile profile, ProfileCallback pCallback,
                                            boolean pForceRefresh, boolean pIsSignIn) {
        Logger.d("Account", "dealResult:" + profile + ";onlyLoadLocal:" + pForceRefresh + ";showScoreTip:" + pIsSignIn);
        // Null from any path means there is no usable profile. The account is forced out and only
        // onFinished is reported, never onProfileLoaded.
        if (profile == null) {
            AccountModel.logout(true);
            if (pCallback != null) {
                pCallback.onFinished();
            }
        } else {
            // Cache-only results go straight to the callback, without announcing a change or
            // requesting score awards.
            if (!pForceRefresh) {
                AccountModel.notifyProfileChanged(profile);
                if (NetworkUtils.isConnected(BaseApplication.getInstance())) {
                    new ScoreTaskHelper.ScoreAwardTask(BaseApplication.getInstance(), "score_open_app_key", pIsSignIn).requestScore();

                    // The login award is requested only when the gold switch is on and the
                    // first-login config flag reads true.
                    if (SwitchConfig.isSendGoldEnabled(BaseApplication.getInstance()) && ConfigDefault.getFirstLogin(true)) {
                        new ScoreTaskHelper.ScoreAwardTask(BaseApplication.getInstance(), "score_login_key", pIsSignIn).requestScore();
                    }
                }
            }
            if (pCallback != null) {
                pCallback.onProfileLoaded(profile);
            }
        }
    }

    /**
     * The address of an account's profile page: by user id when one is given, else by passport;
     * simple asks for the short profile.
     */
    public static String buildProfileUrl(String passport, String userId, boolean simple) {
        String base = simple ? ApiUrls.visitorSimpleProfileUrl : ApiUrls.visitorProfileUrl;
        // Example: userId "42" gives base + "?userId=42" even when a passport is also given. With
        // no user id, a null passport gives a bare "?passport=".
        if (!TextUtils.isEmpty(userId)) {
            return base + "?userId=" + Uri.encode(userId);
        }
        return base + "?passport=" + Uri.encode(passport == null ? "" : passport);
    }

    /**
     * Callback with empty default methods, so callers override only the events they need.
     */
    public static class ProfileCallback {
        public void onFinished() {
        }

        public void onProfileLoaded(BeanProfile pBeanProfile) {
        }

    }
}
