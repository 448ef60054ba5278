/*
 * Every intent that reaches the activity, the first or a later one, is handed to the WeChat API,
 * which calls back onReq or onResp on this activity. Every path ends in finish(), so the activity
 * lives for one answer only.
 */
package com.nt.topline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.nt.topline.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: WeChat starts this activity with its answer to a sign-in or a share. A sign-in hands
 * its code to WeixinManager (stored as the token, which the server exchanges); a done share gets
 * the share reward.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAnswer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new answer, not the intent the activity was
        // created with.
        setIntent(intent);
        handleAnswer(intent);
    }

    private void handleAnswer(Intent intent) {
        // handleIntent returns false for an intent it cannot read. No callback follows in that
        // case, so the activity finishes here instead.
        if (!WeixinManager.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ERR_OK) {
                BeanSNS bean = new BeanSNS();
                // The same sign-in code is stored as both the token and the token secret.
                bean.setToken(((SendAuth.Resp) resp).code);
                bean.setTokenSecret(((SendAuth.Resp) resp).code);
                WeixinManager.getInstance().onShareFinished(bean);
            } else {
                // A cancelled or failed sign-in passes WeChat's error code and text on, with no
                // toast.
                WeixinManager.getInstance().notifyError(resp.errCode, resp.errStr);
            }
        } else if (resp.errCode == BaseResp.ERR_OK) {
            // Every other response is treated as a share answer. A successful share gets the
            // reward for the current share type before the success is announced.
            ShareRewardHelper.onShareSuccess(getApplicationContext(), SnsShareHelper.getWeixinShareType());
            SnsShareHelper.notifySharedSuccess();
        } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
            // A cancelled share and any other failure each show a different string resource as a
            // toast.
            ToastHelper.showToast(this, getString(R.string.nv));
        } else {
            ToastHelper.showToast(this, getString(R.string.nw));
        }
        // Reached on every path through onResp.
        finish();
    }
}
