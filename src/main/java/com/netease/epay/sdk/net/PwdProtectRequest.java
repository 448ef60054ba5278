/*
 * Sends one request to open password protection and reports the outcome to
 * WalletPayManagerActivity through onProtectSwitchResult: true with the "gen" value on success,
 * false with null on error. The request is kept so the screen can detach its listener later.
 */
package com.netease.epay.sdk.net;

import com.netease.epay.sdk.ui.activity.WalletPayManagerActivity;

import org.json.JSONObject;

/**
 * Turns on the password protection of the account.
 */
public class PwdProtectRequest {

    private final WalletPayManagerActivity activity;
    /**
     * Null until start() runs; it holds the latest request so removeResponseListener can reach it.
     */
    private BaseRequest request;

    public PwdProtectRequest(WalletPayManagerActivity activity) {
        this.activity = activity;
    }

    public void start() {
        request = new BaseRequest(true, false);
        request.startRequest("open_pwd_protect.htm", new IOnResponseListener(activity) {
            @Override
            public void onResponse(JSONObject response) {
                activity.dismissLoading(null);
                activity.onProtectSwitchResult(true, response.optString("gen"));
            }

            @Override
            public void onError(int code, String message, boolean networkError) {
                // The default error handling runs first, and the screen gets the false result
                // after it.
                super.onError(code, message, networkError);
                activity.onProtectSwitchResult(false, null);
            }
        });
    }

    /**
     * Does nothing when start() has not run yet.
     */
    public void removeResponseListener() {
        if (request != null) {
            request.removeResponseListener();
        }
    }
}
