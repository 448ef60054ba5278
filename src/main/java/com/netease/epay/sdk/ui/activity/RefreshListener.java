/*
 * Pull-to-refresh callback for AccountDetailActivity. It sets the shared static needRefresh flag
 * before calling refreshAccount, so the flag is already true when the reload runs.
 */
package com.netease.epay.sdk.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh on the wallet screen loads the account again.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final AccountDetailActivity activity;

    public RefreshListener(AccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        AccountDetailActivity.needRefresh = true;
        activity.refreshAccount();
    }
}
