/*
 * Turns the overview answer into a Bundle with toExtras and applies it to AccountDetailActivity.
 * The balance fields go to updateBalance, and five flags go to public fields. Both outcomes stop
 * the pull-to-refresh spinner first. toExtras is static, so the same key mapping also serves for
 * intent extras.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;

import com.netease.epay.sdk.net.IOnResponseListener;

import org.json.JSONObject;

/**
 * Answer of "main.htm": the account overview shown on the wallet screen.
 */
public class BalanceResponseListener extends IOnResponseListener {

    private final AccountDetailActivity activity;

    public BalanceResponseListener(AccountDetailActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The account as the extras AccountDetailActivity reads.
     */
    public static Bundle toExtras(JSONObject account) {
        Bundle data = new Bundle();
        data.putString("balanceAmount", account.optString("balanceAmount"));
        // The counts default to "0" when absent; the other strings fall back to optString's
        // default, and the booleans fall back to false.
        data.putString("cardCount", account.optString("cardCount", "0"));
        data.putString("hongbaoCount", account.optString("hongbaoCount", "0"));
        data.putBoolean("isAllowCharge", account.optBoolean("isAllowCharge"));
        data.putString("isUseable", account.optString("isUseable"));
        data.putString("msg", account.optString("msg"));
        data.putBoolean("hasProtect", account.optBoolean("hasProtect"));
        data.putBoolean("isProtectPass", account.optBoolean("isProtectPass"));
        data.putBoolean("hasShortPwd", account.optBoolean("hasShortPwd"));
        data.putBoolean("isCanSetFingerprintPay", account.optBoolean("isCanSetFingerprintPay"));
        data.putBoolean("isOpenFingerprintPay", account.optBoolean("isOpenFingerprintPay"));
        return data;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.swipeRefreshLayout.setRefreshing(false);
        // Going through the bundle keeps the key names and defaults in one place, toExtras.
        Bundle data = toExtras(response);
        activity.updateBalance(data.getString("balanceAmount"), data.getString("cardCount"),
                data.getString("hongbaoCount"), data.getBoolean("isAllowCharge"), data.getString("isUseable"));
        // These flags are set after updateBalance, so anything updateBalance does still sees the
        // previous values.
        activity.hasProtect = data.getBoolean("hasProtect");
        activity.isProtectPass = data.getBoolean("isProtectPass");
        activity.hasShortPwd = data.getBoolean("hasShortPwd");
        activity.isCanSetFingerprintPay = data.getBoolean("isCanSetFingerprintPay");
        activity.isOpenFingerprintPay = data.getBoolean("isOpenFingerprintPay");
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        // The spinner is stopped on the error path too, so a failed refresh does not leave it
        // running.
        activity.swipeRefreshLayout.setRefreshing(false);
        super.onError(code, message, networkError);
    }
}
