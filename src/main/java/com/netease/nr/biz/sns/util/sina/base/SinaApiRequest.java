/*
 * Base for Weibo open API calls. Subclasses keep the context, app key and OAuth token given at
 * construction and send requests through sendRequest, which runs them asynchronously via
 * AsyncWeiboRunner.
 */
package com.netease.nr.biz.sns.util.sina.base;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class SinaApiRequest {

    private static final String TAG = SinaApiRequest.class.getName();

    // 上下文
    protected Context context;

    // 认证授权后的AccessToken
    protected Oauth2AccessToken accessToken;

    // 应用的App Key
    protected String appKey;

    public SinaApiRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 异步执行请求
     *
     * @param url 请求Url
     * @param params 请求参数
     * @param httpMethod HTTP方法类型
     * @param listener 请求监听器
     */
    protected void sendRequest(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // All five inputs must be present. If any is missing, for example a null token or an empty
        // method, the call only logs an error and the listener gets no callback.
        if (accessToken != null && !TextUtils.isEmpty(url) && params != null && !TextUtils.isEmpty(httpMethod) && listener != null) {
            // The token is added to the caller's params object as the access_token parameter.
            params.put("access_token", accessToken.getToken());
            new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, listener);
        } else {
            LogUtil.e(TAG, "Argument error!");
        }
    }

}
