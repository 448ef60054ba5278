/*
 * Starts Weibo single sign-on from the current activity and turns the returned token into a
 * BeanSNS, which saveSns stores. login starts the authorize call and returns at once. The token
 * arrives later in onSuccess, which sets authorized and tells the listener from getCallback. The
 * class is a lazily created singleton bound to the application context, and clearInstance lets the
 * next getInstance start over.
 */
package com.netease.nr.biz.sns.util.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.biz.sns.util.auth.SnsAuth;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.nt.topline.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录: signs in through the Weibo client and stores the token under "sina".
 */
public class SinaAuthManager extends SnsAuth {

    private static SinaAuthManager instance;

    private SsoHandler ssoHandler;
    /**
     * Reset to false at the start of each login and set only after a token has been saved, so it
     * reflects the latest attempt.
     */
    private boolean authorized;

    public static synchronized SinaAuthManager getInstance() {
        if (instance == null) {
            instance = new SinaAuthManager();
        }
        return instance;
    }

    private SinaAuthManager() {
        context = BaseApplication.getInstance();
    }

    @Override
    public SnsTaskBase login() {
        // Without an activity, nothing is started and login just returns this, leaving authorized
        // unchanged.
        Activity activity = getActivity();
        if (activity != null) {
            authorized = false;
            // A new handler is created for each login and kept in the field.
            ssoHandler = new SsoHandler(activity);
            ssoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    BeanSNS bean = new BeanSNS();
                    bean.setToken(token.getToken());
                    // The refresh token goes into the token-secret slot and the Weibo uid becomes
                    // the user id.
                    bean.setTokenSecret(token.getRefreshToken());
                    bean.setUserId(token.getUid());
                    bean.setExpireTime(token.getExpiresTime());
                    // Saving comes before the flag and the callback, so a listener already finds
                    // the stored token.
                    saveSns(bean);
                    authorized = true;
                    OnSuccessListener callback = getCallback();
                    if (callback != null) {
                        // platform is inherited from the base class and tells the listener which
                        // platform signed in.
                        callback.onSuccess(platform);
                    }
                }

                @Override
                public void cancel() {
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
        // Returns this whether or not an activity was found, so the caller always gets the task
        // back.
        return this;
    }

    /**
     * The Weibo client answers the sign-in through the activity result; the stand-in client has
     * answered already, so there is nothing left to read here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * There is no background result: the sign-in work happens in the SDK callback, so buildResult
     * gives null and handleResult does nothing.
     */
    @Override
    public Object buildResult(Context context, Bundle bundle) {
        return null;
    }

    @Override
    public void handleResult(Object result) {
    }

    /**
     * Drops the singleton; a later getInstance builds a new one with authorized false.
     */
    @Override
    public void clearInstance() {
        instance = null;
    }

    @Override
    public String getAppId() {
        return "WEIBO_APP_ID";
    }

    @Override
    public String getAppKey() {
        return "WEIBO_APP_KEY";
    }

    @Override
    public String getAppSecret() {
        return "WEIBO_APP_SECRET";
    }

    @Override
    public int getShareType() {
        return 3;
    }

    @Override
    public String getTitle() {
        // Read from resources each time, so the title follows the device language.
        return context.getString(R.string.xs);
    }

    @Override
    public int getIconRes() {
        return R.drawable.a82;
    }

    @Override
    public String getEventName() {
        return "微博";
    }
}
