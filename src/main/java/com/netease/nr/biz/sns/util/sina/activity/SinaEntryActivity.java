/*
 * Runs one Weibo share in a short-lived activity. startShare parks the message in a static field
 * and launches the activity, and onCreate hands that message to the SDK share handler. Whichever
 * of the three callbacks fires clears the message, reports to SinaShareManager and finishes the
 * activity.
 */
package com.netease.nr.biz.sns.util.sina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.sns.util.sina.SinaShareManager;
import com.nt.topline.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaEntryActivity extends Activity implements WbShareCallback {

    private WbShareHandler shareHandler;
    /**
     * Static so the message survives the hop from startShare to onCreate. It is null before
     * startShare and after any outcome, and onCreate treats null as a failure.
     */
    public static WeiboMultiMessage pendingMessage;
    /**
     * Never changed here, so shareMessage is always called with false.
     */
    private boolean useClientShare = false;

    public static void startShare(Context context, WeiboMultiMessage message) {
        pendingMessage = message;
        context.startActivity(new Intent(context, SinaEntryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception from SDK setup or from sharing goes down the failure path, so a setup error
        // still reports failure and finishes.
        try {
            WbSdk.checkInit();
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
            if (pendingMessage != null) {
                shareHandler.shareMessage(pendingMessage, useClientShare);
            } else {
                onWbShareFail();
            }
        } catch (Exception e) {
            onWbShareFail();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned intent to the handler, with this activity as the WbShareCallback
        // that receives the outcome.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        pendingMessage = null;
        SinaShareManager.getInstance().shareSuccess();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        pendingMessage = null;
        ToastHelper.makeToast(this, R.string.nv, Toast.LENGTH_SHORT).show();
        SinaShareManager.getInstance().shareCancel();
        finish();
    }

    @Override
    public void onWbShareFail() {
        pendingMessage = null;
        ToastHelper.makeToast(this, R.string.nw, Toast.LENGTH_SHORT).show();
        SinaShareManager.getInstance().shareFailure();
        finish();
    }
}
