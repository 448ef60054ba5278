package com.netease.nr.biz.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.nr.biz.push.wakeup.MyWakeUpService;

/**
 * Sync adapter used only as a trigger; it syncs no data and ignores account, authority and
 * provider.
 */
public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * @param account the Account to sync
     * @param extras any extras bundle sent with the sync request
     * @param authority the authority of the provider to sync
     * @param provider a ContentProviderClient that points to the ContentProvider for this authority
     * @param syncResult copy of the sync result
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // When push is not allowed, the sync finishes doing nothing and leaves syncResult
        // untouched.
        if (PushManager.isPushAllowed()) {
            Intent service = new Intent(getContext(), MyWakeUpService.class);
            // Marks the start as coming from a sync so the wake-up service can tell it apart from
            // other starts.
            service.putExtra("push_wakeup", true);
            getContext().startService(service);
        }
    }
}
