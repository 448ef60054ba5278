/*
 * Turns the host app's notifications into SDK actions. Login and logout first clear the stored
 * access token and then request a new one, with token credentials when an account name exists or
 * anonymously otherwise. Share, share-begin, Weibo share and recharge results are wrapped in
 * EventMessage objects and posted on the default EventBus, each with its own MsgEventType. Any
 * data that is a Callback is handed on to the token request.
 */
package com.netease.mint.platform.control;

import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 调用方通知结果路由
 */
public class InvokerNotifyRouter {

    public enum NotifyType {
        login_complete,//登录完成
        logout_complete,//注销完成
        share_complete,//分享完成
        recharge_complete,//充值完成
        share_begin,//分享开始
        weibo_share_compelete//微博分享完成
    }

    /**
     * type must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static void dispatch(NotifyType type, Object data) {
        switch (type) {
            case login_complete:
                //登录完成
                AccessTokenManager.getInstance().setAccessToken((AccessTokenBean) null);
                // The token is cleared before the request, so code that reads the token sees none
                // until the new one is set.
                handleLoginComplete(data);
                break;
            case logout_complete:
                //注销完成
                AccessTokenManager.getInstance().setAccessToken((AccessTokenBean) null);
                handleLogoutComplete(data);
                break;
            case share_complete:
                //分享完成
                handleShareComplete(data);
                break;
            case recharge_complete:
                //充值完成
                handleRechargeComplete(data);
                break;
            case share_begin:
                //分享开始
                handleShareBegin(data);
                break;
            case weibo_share_compelete:
                //微博分享完成
                handleWeiboShareComplete(data);
                break;
        }
    }

    /**
     * Data that is not a Callback is ignored, and the request then runs with a null callback.
     */
    public static void handleLoginComplete(Object data) {
        Callback callback = null;
        if (data instanceof Callback) {
            callback = (Callback) data;
        }


        //有账号信息时，使用token登录凭证来请求token
        if (StringUtils.isNotEmpty(MintSDKLoginHelper.getAccountName())) {
            // All credentials come from the current LoginProvider through MintSDKLoginHelper, sent
            // with login type "token".
            AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(), MintSDKLoginHelper.getAccountName(),
                                      MintSDKLoginHelper.LoginType.token.getType(), MintSDKLoginHelper.getSessionId(),
                                      MintSDKLoginHelper.getAccessKey(), callback);
        } else {
            //否则按匿名方式请求
            handleLogoutComplete(callback);
        }
    }

    /**
     * Also used as the fallback for logins with no account name. It requests an anonymous token
     * with no account name and empty session and key.
     */
    public static void handleLogoutComplete(Object data) {
        Callback callback = null;
        if (data instanceof Callback) {
            callback = (Callback) data;
        }
        AccessTokenManager.getInstance().requestAccessToken(MintSDKLoginHelper.getUserId(), null, MintSDKLoginHelper.LoginType.anon.getType(), "", "", callback);
    }

    public static void handleShareComplete(Object data) {
        EventBus.getDefault().post(new EventMessage<Object>(data, MsgEventType.APP_INVOKER_SHARE_NOTIFY));
    }

    public static void handleRechargeComplete(Object data) {
        String resultMsg = "";
        if (data instanceof String) {
            resultMsg = (String) data;
        }
        // Data that is not a String is posted as an empty message.
        EventBus.getDefault().post(new EventMessage<String>(resultMsg, MsgEventType.APP_INVOKER_RECHARGE_NOTIFY));
    }

    public static void handleShareBegin(Object data) {
        EventBus.getDefault().post(new EventMessage<Object>(data, MsgEventType.APP_INVOKER_SHARE_BEGIN_NOTIFY));
    }

    public static void handleWeiboShareComplete(Object data) {
        EventBus.getDefault().post(new EventMessage<Object>(data, MsgEventType.APP_INVOKER_SHARE_WEIBO_NOTIFY));
    }


}
