/*
 * Fills the card screen's adapter from the "cards" array and clears needsReload on success; an
 * error leaves the flag as it was, so a later check can load again.
 */
package com.netease.epay.sdk.ui.activity;

import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.IOnResponseListener;

import org.json.JSONObject;

/**
 * Answer of the card list for the wallet's card screen; a loaded list needs no reload.
 */
public class BankCardListListener extends IOnResponseListener {

    private final WalletBankCardListActivity activity;

    public BankCardListListener(WalletBankCardListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Loading is dismissed on both paths before anything else.
        activity.dismissLoading(null);
        activity.adapter.setData(BankCardInfo.parseList(response.optJSONArray("cards")));
        activity.needsReload = false;
    }

    @Override
    public void onError(int code, String message, boolean networkError) {
        activity.dismissLoading(null);
        super.onError(code, message, networkError);
    }
}
