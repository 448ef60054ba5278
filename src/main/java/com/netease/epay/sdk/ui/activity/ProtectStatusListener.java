/*
 * Passes the wallet pay manager's password-protection status reply on to WalletPayManagerActivity.
 * On success it closes the loading dialog and forwards the isProtectPass flag and the gen string.
 * On error the base listener handles the error first, then the switch is reported as off with a
 * null gen.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.net.IOnResponseListener;

import org.json.JSONObject;

/**
 * Answer of the password protection status for the pay manager.
 */
public class ProtectStatusListener extends IOnResponseListener {

    private final WalletPayManagerActivity activity;

    public ProtectStatusListener(WalletPayManagerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The loading dialog is closed before the result is applied, so the screen is no longer
        // covered when the switch changes.
        activity.dismissLoading(null);
        activity.onProtectSwitchResult(response.optBoolean("isProtectPass"), response.optString("gen"));
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        super.onError(code, message, networkError);
        activity.onProtectSwitchResult(false, null);
    }
}
