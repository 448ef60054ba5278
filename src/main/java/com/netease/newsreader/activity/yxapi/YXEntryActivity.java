/*
 * Receives Yixin SDK callbacks after a share. A type 1 response has its result code mapped to a
 * toast message, and a success also triggers the share reward. The shared SnsShareManager is then
 * told the share finished, and the activity closes. Requests from Yixin are ignored. getApi lazily
 * fetches the manager singleton, and onResponse relies on that having already happened to call
 * finishShare.
 */
package com.netease.newsreader.activity.yxapi;

import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.sns.util.share.SnsShareManager;
import com.nt.topline.R;

import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.YXRequest;
import im.yixin.sdk.api.YXResponse;
import im.yixin.sdk.api.YXApi;
import im.yixin.sdk.api.YXShareMessage;

/**
 * 易信回调
 */
public class YXEntryActivity extends BaseYXEntryActivity {

    private SnsShareManager shareManager;

    /**
     * 处理易信返回的响应
     *
     * @param resp 易信返回的响应
     */
    @Override
    public void onResponse(YXResponse resp) {
        switch (resp.getType()) {
            case 1: // 易信分享
                // A tipsId of 0 means no toast is shown, so a success is silent.
                int tipsId = 0;
                // The result code is read from YXShareMessage.Response, so a type 1 response must
                // always be of that class or the cast fails.
                switch (((YXShareMessage.Response) resp).resultCode) {
                    case 0: // 成功
                        tipsId = 0;
                        // 分享成功，处理分享奖励
                        ShareRewardHelper.onShareSuccess(getApplicationContext(), "yx");
                        break;
                    // Codes -3 and -1 share one message. Any code not listed here falls to the
                    // default message.
                    case -3:
                    case -1:
                        tipsId = R.string.l3;
                        break;
                    case -2:
                        tipsId = R.string.l2;
                        break;
                    default:
                        tipsId = R.string.l5;
                        break;
                }
                if (tipsId != 0) ToastHelper.show(YXEntryActivity.this, tipsId);
                // shareManager is only set inside getApi, so it can be null here if getApi never
                // ran.
                if (shareManager != null) {
                    shareManager.finishShare();
                }
                finish();
                break;
            // Any other response type is ignored and the activity stays open.
            default:
                break;
        }
    }

    /**
     * 易信发来的请求，不做处理
     *
     * @param req 易信发来的请求
     */
    @Override
    public void onRequest(YXRequest req) {

    }

    @Override
    protected YXApi getApi() {
        if (shareManager == null) {
            shareManager = SnsShareManager.getInstance();
        }
        return shareManager.getApi();
    }
}
