/*
 * Answers an outside SDK's request for the signed-in user's details, opening the login screen
 * first when nobody is logged in. Both reply paths go through sendUserInfo. It copies account
 * fields from AccountModel into an AccountInfo, serialises it to JSON in a pooled data set and
 * dispatches it under the action "userInfo".
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NRDataSet;
import com.netease.newsreader.framework.event.NRDataSetPool;
import com.netease.newsreader.framework.event.poster.ThreadPosterManager;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.sdkevent.bean.AccountInfo;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;

public class UserInfoSchema implements SdkEventSchema {
    @Override
    public void handle(final Context context, Uri uri, final INRCallback callback) {
        // A URI that fails the scheme or action check is logged, and handling then goes on to the
        // login check below.
        if (!URIUtil.verifyNewsUri(uri) || !URIUtil.verifyAction("userInfo", uri)) {
            Logger.info("SDKEventSchema", "action is not userInfo ----> uri=" + uri);
        }
        URIUtil.getUriAction(uri);
        if (AccountModel.isLoggedIn()) {
            sendUserInfo(context, callback);
        } else {
            // The listener removes itself on its first login event before replying, so a later
            // login does not trigger another reply for this request.
            AccountModel.addAccountListener(new AccountModel.AccountListener() {
                @Override
                public void onLogin(String s) {
                    AccountModel.removeAccountListener(this);
                    sendUserInfo(context, callback);
                }
            });
            AccountModel.launchLogin(context, "sdk get user info");
        }
    }

    private void sendUserInfo(Context context, INRCallback callback) {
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

        dataSet.putJsonResult(JsonUtils.toJson(accountInfo));
        // The action name is fixed here, so the caller gets "userInfo" whatever action the request
        // URI carried.
        ThreadPosterManager.getInstance().dispatchNRCallback(context, callback, "userInfo", dataSet);
    }
}
