/*
 * One network call run as an AsyncRequestTask. The constructor fills a JSON body with app identity
 * fields from AppParams, and adds the session and the current bizType when asked. Callers add more
 * with addParam, and startRequest then sets the path and listener and executes. In the background
 * step the body goes to HttpSender at SdkConfig.url plus the path. In debug mode a fetched answer
 * is instead encoded and signed to look like a server reply. onPostExecute hands the raw string to
 * the listener, which checks and decodes it.
 */
package com.netease.epay.sdk.net;

import android.text.TextUtils;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.core.SdkConfig;
import com.netease.epay.sdk.util.ByteEncoder;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.util.LogUtil;
import com.netease.epay.sdk.util.UrlFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest extends AsyncRequestTask {

    private String url;

    private IOnResponseListener listener;

    /**
     * Handed to HttpSender, and both startRequest overloads overwrite it before executing.
     */
    private boolean isFlexibleSecret = false;

    /**
     * getCloneRequest swaps in another request's object for this one.
     */
    private JSONObject reqParams = new JSONObject();

    public BaseRequest(boolean addSession) {
        this(addSession, false);
    }

    /**
     * A JSONException from any put is only printed, so the body keeps whatever keys were added
     * before the failure.
     */
    public BaseRequest(boolean addSession, boolean addBizType) {
        try {
            reqParams.put("platformId", AppParams.platformId);
            reqParams.put("sdkVersion", "android3.5.0");
            reqParams.put("appName", AppParams.appName);
            reqParams.put("appVersion", AppParams.appVersion);
            reqParams.put("appPlatformId", AppParams.appPlatformId);
            JSONObject appMeta = new JSONObject();
            appMeta.put("appId", AppParams.metaAppId);
            appMeta.put("appName", AppParams.metaAppName);
            appMeta.put("appVersion", AppParams.metaAppVersion);
            reqParams.put("appMeta", appMeta);
            if (addSession) {
                reqParams.put("sessionId", AppParams.sessionId);
            }
            // orderId is left out when AppParams.orderId is null or empty.
            if (!TextUtils.isEmpty(AppParams.orderId))
                reqParams.put("orderId", AppParams.orderId);
            if (addBizType) {
                reqParams.put("bizType", getRequestBizTypeJsonValue(BizState.bizType));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static BaseRequest getCloneRequest(BaseRequest request) {
        BaseRequest other = new BaseRequest(false);
        // The clone shares the same JSONObject reference, so addParam on either request changes
        // both bodies. The clone's own freshly built fields are discarded, and its url, listener
        // and secret flag are not copied.
        other.reqParams = request.reqParams;
        return other;
    }

    private JSONObject getReqParams() {
        return reqParams;
    }

    public void addParam(String key, Object value) {
        try {
            reqParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... abc) {
        // The debug path skips HttpSender. It encodes what UrlFetcher returns for url as msg and
        // signs it, giving the msg/sign shape that IOnResponseListener.response checks.
        if (SdkConfig.isDebug) {// 测试阶段用
            JSONObject json = new JSONObject();
            try {
                String msg = new ByteEncoder().encode(new UrlFetcher().fetch(url).getBytes());
                json.put("msg", msg);
                String key;
                // Only the device_regist.htm path is signed with the fixed key, and every other
                // path signs with the key derived from AppParams.sessionId.
                if ("device_regist.htm".equals(url))
                    key = "COMMON_SESSION_KEY_PLACEHOLDER";
                else
                    key = new EncryptUtil().getSessionKey(AppParams.sessionId);
                json.put("sign", new EncryptUtil().sign(msg, key));
            } catch (JSONException e) {
                // On failure the partly filled json is still returned, at worst "{}", which
                // response then reports through onError because it has no retcode.
                e.printStackTrace();
            }
            return json.toString();
        } else {
            return new HttpSender().send(getReqParams(), SdkConfig.url + url, isFlexibleSecret);
        }
    }


    String getRequestBizTypeJsonValue(int bizType) {
        String bizTypeJsonValue = "";
        // This runs before the switch, so a FORGET_PWD current flow gives modifyPwd whatever code
        // is passed. For example, currentBizType 903 with bizType 1 yields modifyPwd, not order.
        if (BizState.currentBizType == BizType.FORGET_PWD) {
            bizTypeJsonValue = "modifyPwd";
            return bizTypeJsonValue;
        }
        switch (bizType) {
            case BizType.DEPOSIT:
                bizTypeJsonValue = "charge";
                break;
            case BizType.Epay:
            case BizType.ADD_CARD_PAY:
                bizTypeJsonValue = "order";
                break;
            case BizType.WITHDRAW:
                bizTypeJsonValue = "withdraw";
                break;
            case BizType.SET_PWD:
            case BizType.MODIFY_PWD:
            case BizType.FORGET_PWD:
                bizTypeJsonValue = "modifyPwd";
                break;
            case BizType.ADD_CARD:
                bizTypeJsonValue = "quickPaySign";
                break;
            case BizType.IDENTIFY:
                bizTypeJsonValue = "login";
                break;
            case BizType.UPGRADE_IDENTITY:
                bizTypeJsonValue = "upgrade";
                break;
            // Unmapped codes, such as GET_BALANCE (904) or the fingerprint codes, return the empty
            // string, and the constructor still puts that into the body.
            default:
                LogUtil.e("未找到合适的biztype");
                break;
        }
        return bizTypeJsonValue;
    }


    @Override
    protected void onPostExecute(String result) {
        // Exceptions thrown by the listener are caught and logged, so they do not escape
        // onPostExecute.
        if (listener != null) {
            try {
                listener.onResponse(result);
            } catch (Exception e) {
                LogUtil.e("onPostExecute Exception：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * If this is called before the task finishes, the answer is dropped, because onPostExecute
     * skips a null listener.
     */
    public void removeResponseListener() {
        listener = null;
    }

    /**
     * 默认普通网络请求
     */
    public void startRequest(String url, IOnResponseListener listener) {
        this.url = url;
        this.listener = listener;
        // The one-argument overload always asks for the flexible secret.
        this.isFlexibleSecret = true;
        execute();
    }

    /**
     * 带灵活签名参数的网络请求
     */
    public void startRequest(String url, boolean flexibleSecret, IOnResponseListener listener) {
        this.url = url;
        this.listener = listener;
        this.isFlexibleSecret = flexibleSecret;
        execute();
    }
}
