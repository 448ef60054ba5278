/*
 * Prepares the payment SDK and fetches wallet account data. The SDK state lives in static
 * AppParams fields: resetPlatformSession writes the session id and both platform ids, and pay also
 * sets the order id before it starts OrderInfoActivity. submitPlatformSign fills the same session
 * from a WalletAccountBean.DataBean. WalletAccountTask posts an encrypted request for that account
 * data, shows a progress dialog while it waits, and hands the result to a WalletAccountCallback.
 */
package com.netease.nr.biz.pc.wallet.epay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.ui.activity.OrderInfoActivity;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.wallet.WalletAccountBean;
import com.nt.topline.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数处理辅助类
 */

public class EpayHelper {

    /**
     * Receives the account data from a successful WalletAccountTask, together with the
     * callbackData string the task was given, passed on unchanged.
     */
    public interface WalletAccountCallback {
        void onWalletAccount(WalletAccountBean.DataBean dataBean, String callbackData);
    }

    /**
     * Hands the wallet server's sign for the signed-in account to the payment SDK as its session,
     * with the platform id the payments go to.
     */
    public static void resetPlatformSession(Context context, String platformSign, String platformSignExpireTime, String platformId
            , String clientTimeStamp) {
        // The same platformId fills both platformId and appPlatformId, and these static values
        // stay until the next call overwrites them.
        AppParams.sessionId = platformSign;
        AppParams.platformId = platformId;
        AppParams.appPlatformId = platformId;
    }


    public static void parseNtesCookie(Context context, String ntesCookie, String nudCookie, EpayBean bean) {
        if (TextUtils.isEmpty(ntesCookie) || bean == null || context == null || TextUtils.isEmpty(nudCookie)) {
            return;
        }
        String platformSign = bean.getPlatformSign();
        String platformSignExpireTime = bean.getPlatformSignExpireTime();
        String platformId = bean.getPlatformId();
        String platformTime = bean.getPlatformTime();
        // Pairs are split on ';' and each pair on '=', then trimmed; the first key starting with
        // NTES ends the scan. For example, "a=1; NTES_SESS=xyz" stops at key NTES_SESS with value
        // xyz. Pieces without '=' are skipped.
        String[] items = ntesCookie.split(";");
        String key = "";
        String value = "";
        boolean found = false;
        if (items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                String[] params = items[i].split("=");
                if (params.length > 1) {
                    key = params[0].trim();
                    value = params[1].trim();
                    if (!TextUtils.isEmpty(key) && key.startsWith("NTES")) {
                        found = true;
                        break;
                    }
                }
            }
        }
        // no NTES cookie found: nothing is kept from the scanned pairs
        if (!found) {
            key = "";
            value = "";
        }
        if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(key)) {

        }
    }

    /**
     * Pays the order a web page handed over: the bean's platform sign becomes the payment SDK's
     * session, its order the one to pay, and the SDK's order screen takes over.
     */
    public static void pay(Activity activity, String cookie, String callbackId, EpayBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        // The session is reset before the order id is set and the screen is started, so AppParams
        // already holds this bean's sign, platform ids and order id when OrderInfoActivity starts.
        resetPlatformSession(activity, bean.getPlatformSign(), bean.getPlatformSignExpireTime(), bean.getPlatformId(),
                bean.getPlatformTime());
        AppParams.orderId = bean.getOrderId();
        activity.startActivity(new Intent(activity, OrderInfoActivity.class));
    }

    public static void submitPlatformSign(final Context context, WalletAccountBean.DataBean dataBean) {
        if (context == null || dataBean == null) {
            return;
        }

        // The account's app platform id becomes the platform id, which resetPlatformSession writes
        // to both AppParams platform fields.
        String platformId = dataBean.getAppPlatformId();
        resetPlatformSession(context, dataBean.getPlatformSign(), dataBean.getPlatformSignExpireTime(), platformId, dataBean.getClientTimeStamp());
    }

    /**
     * Each requestWalletAccount call sends one request. The task is also the progress dialog's
     * dismiss callback, so dismissing the dialog runs onAction and cancels the request tagged with
     * this task.
     */
    public static class WalletAccountTask implements DialogCallbacks.ActionCallback {
        private final Context context;
        private NRDialogFragment dialog;
        private String callbackData;
        private WalletAccountCallback callback;

        public WalletAccountTask(Context context, WalletAccountCallback callback, String callbackData) {
            this.context = context;
            this.callback = callback;
            this.callbackData = callbackData;
        }

        public void requestWalletAccount() {
            // The progress dialog needs a FragmentActivity to show in; with any other context the
            // request runs without one and dialog stays null.
            if (context instanceof FragmentActivity) {
                dialog = DialogFactory.progress()
                        .setContentRes(R.string.a4z)
                        .setDismissListener(this)
                        .show(((FragmentActivity) context));
            }
            // The encrypted POST body carries the login id and token under keys li and lt and an
            // app key under a.
            JSONObject params = new JSONObject();
            try {
                params.put("li", com.netease.nr.biz.pc.account.AccountHelper.getLoginId());
                params.put("lt", com.netease.nr.biz.pc.account.AccountHelper.getLoginToken());
                params.put("a", "YOUR_APP_KEY");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // params is never null here, so the toString call on the next line is safe.
            JSONObject jsonParams = params;
            CommonRequest<WalletAccountBean> walletAccountRequest = new CommonRequest<>(RequestFactory.createEncryptedPostRequest(jsonParams.toString(), ApiUrls.WALLET_ACCOUNT_URL)
                    , new ObjectParser<>(WalletAccountBean.class), new ResponseListener<WalletAccountBean>() {
                @Override
                public void onSuccess(int code, WalletAccountBean response) {
                    // The dialog is dismissed first; the callback runs only when both the response
                    // and its data block are non-null.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (response != null) {
                        WalletAccountBean.DataBean data = response.getData();
                        if (data != null && callback != null) {
                            callback.onWalletAccount(data, callbackData);
                        }
                    }
                }

                @Override
                public void onError(int code, VolleyError error) {
                    // On failure the dialog closes and a toast is shown, and the callback is not
                    // called.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (context != null) {
                        ToastHelper.makeToast(context, R.string.eh, 0).show();
                    }
                }
            });
            // Only an untagged request gets this tag, and the cancel(this) calls in onAction and
            // cancelRequest match the request only when this tag was applied.
            if (walletAccountRequest.getTag() == null) {
                walletAccountRequest.setRequestTag(this);
            }
            VolleyManager.add(walletAccountRequest);
        }

        @Override
        public void onAction() {
            VolleyManager.cancel(this);
        }

        public void cancelRequest() {
            VolleyManager.cancel(this);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
