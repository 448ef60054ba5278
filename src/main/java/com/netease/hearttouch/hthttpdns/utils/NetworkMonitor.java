/*
 * Listens for connectivity broadcasts, keeps NetworkUtils' network type current and then lets
 * HttpDnsManager react to the change. register is called with a Context; it computes the type
 * immediately so a value exists before the first broadcast arrives.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;

public class NetworkMonitor {

    private Context context;
    private ConnectionChangeReceiver myReceiver;


    public void register(Context context) {
        this.context = context;
        myReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(myReceiver, intentFilter);

        NetworkUtils.updateNetworkType(this.context);
    }


    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The type is refreshed before onNetworkChanged so the manager reads the new network's
            // identifier.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkUtils.updateNetworkType(context);
                HttpDnsManager.getInstance().onNetworkChanged();
            }
        }
    }
}
