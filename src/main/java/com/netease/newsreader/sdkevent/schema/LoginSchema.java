/*
 * Handles a login request that an outside SDK sends as a URI. Once the URI passes the news-scheme
 * and "login" action checks, it either replies at once with the current account details or opens
 * the login screen and replies after login. sendLoginInfo builds the reply: it packs an
 * AccountInfo as JSON into a pooled data set and dispatches it under the action "login".
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NRDataSetPool;
import com.netease.newsreader.framework.event.poster.ThreadPosterManager;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.sdkevent.bean.AccountInfo;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;

/**
 * 第三方sdk登录
 */
public class LoginSchema implements SdkEventSchema {
    @Override
    public void handle(final Context context, Uri uri, final INRCallback callback) {

        if (URIUtil.verifyNewsUri(uri) && URIUtil.verifyAction("login", uri)) {
            String from = uri.getQueryParameter("from");
            // A missing or empty from parameter falls back to a fixed label, which is passed to
            // the login screen as the request source.
            if (TextUtils.isEmpty(from)) {
                from = "third sdk login";
            }
            if (AccountModel.isLoggedIn()) {
                sendLoginInfo(context, "login", callback);
            } else {
                // The listener is added before the login screen launches, so the login event
                // cannot be missed. It removes itself on the first login, so a later login sends
                // no second reply.
                AccountModel.addAccountListener(new AccountModel.AccountListener() {
                    @Override
                    public void onLogin(String s) {
                        AccountModel.removeAccountListener(this);
                        AccountModel.getAccountInitD();
                        AccountModel.getAccountToken();

                        sendLoginInfo(context, "login", callback);
                    }
                });
                AccountModel.launchLogin(context, from);
            }
        } else {
            // Any other URI is only logged, and the callback is not called.
            Logger.info("SDKEventSchema", "uri is illegal ----> uri = " + uri);
        }
    }

    private void sendLoginInfo(Context context, String action, INRCallback callback) {
        // With no callback there is nobody to answer, so no data set is taken from the pool and
        // nothing is dispatched.
        if (callback != null) {
            NRDataSet dataSet = NRDataSetPool.getInstance().obtain();

            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccount(AccountModel.getMainAccount());
            accountInfo.setAuth(AccountModel.hasAuthInfo());
            accountInfo.setAvatar(AccountModel.getHeadImg());
            accountInfo.setInitId(AccountModel.getAccountInitD());
            accountInfo.setInitKey(AccountModel.getAccountInitKey());
            accountInfo.setNickName(AccountModel.getNickName(BaseApplication.getInstance()));
            accountInfo.setToken(AccountModel.getAccountToken());
            accountInfo.setVip(AccountModel.isVip());

            dataSet.putJsonResult(com.netease.newsreader.framework.util.JsonUtils.toJson(accountInfo));
            ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, action, dataSet);
        }
    }
}
