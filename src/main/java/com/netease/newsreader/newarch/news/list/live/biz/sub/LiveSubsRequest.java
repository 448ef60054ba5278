/*
 * POST request for the user's live subscriptions, parsed from JSON into LiveSubListBean. The
 * constructor fixes the form parameters once. The user id is the main account when logged in and
 * otherwise the device's galaxy id, and SubscribeLoader turns it into the passport and sign values
 * that getParams returns.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubListBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.system.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveSubsRequest extends BaseNetRequest<LiveSubListBean> {

    /**
     * Built once in the constructor, so a later login change needs a new request.
     */
    private Map<String, String> params;

    public LiveSubsRequest(String url, BaseRequest.Transformer<LiveSubListBean> transformer) {
        super(Request.Method.POST, url);
        setTransformer(transformer);
        params = new HashMap<>();

        String userId = AccountModel.isLoggedIn() ? AccountModel.getMainAccount() : SystemUtils.getGalaxyId();
        String passport = SubscribeLoader.encryptParams(userId);
        String sign = SubscribeLoader.buildSignature(userId);

        params.put("passport", passport);
        params.put("sign", sign);
    }

    @Override
    protected LiveSubListBean parseBody(String response) {
        return JsonUtils.fromJson(response, LiveSubListBean.class);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }
}
