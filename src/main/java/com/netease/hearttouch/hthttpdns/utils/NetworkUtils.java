/*
 * Computes a string naming the current network (wifi plus SSID, mobile plus operator name, or
 * empty) and keeps it in a volatile static readable from any thread. updateNetworkType runs at
 * registration and on every connectivity change, and getNetworkType returns whatever value was
 * last stored.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Random;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;

public class NetworkUtils {

    private static Random random = new Random();
    /**
     * Empty until the first update; also empty when offline or on a network that is neither wifi
     * nor mobile.
     */
    private static volatile String networkType = "";

    public static String getNetworkType() {
        return networkType;
    }

    /**
     * Returns null when the wifi service call throws or reports no connection info.
     */
    private static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            //some phones may get wifi connection info failed
            wifiInfo = null;
        }
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

    /**
     * 先将网络标识置为随机值，再按当前网络更新
     */
    public static void updateNetworkType(final Context context) {
        String netType = "";
        // A read made during the update sees a random value that matches no earlier network,
        // rather than the old network's name.
        networkType = String.valueOf(random.nextInt());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                final String wifiName = getWifiSsid(context);
                // With no SSID the type is wifi_unknown for now, and a retry on the main looper
                // 500 ms later may replace it with wifi_ plus the SSID.
                if (TextUtils.isEmpty(wifiName)) {
                    netType = "wifi_unknown";
                    //try after 0.5s, and if getting connected wifi info still failed, the netType will be set as "wifi_unknown"
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String delayWifiName = getWifiSsid(context);
                            // A non-null but empty SSID here yields just wifi_.
                            if (delayWifiName != null) {
                                networkType = "wifi_" + delayWifiName;
                            } else {
                                networkType = "wifi_unknown";
                            }
                        }
                    }, 500);
                } else {
                    netType = "wifi_" + wifiName;
                }
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = "mobile_cellphone";
                // Example: an operator name X gives mobile_X; a missing provider or empty name
                // leaves mobile_cellphone.
                OperatorProvider operatorProvider = HttpDnsManager.getInstance().getCarrierProvider();
                if (operatorProvider != null) {
                    String operatorName = operatorProvider.getOperatorName();
                    if (!TextUtils.isEmpty(operatorName)) {
                        netType = "mobile_" + operatorName;
                    }
                }
            } else {
                netType = "";
            }
        }

        networkType = netType;
    }
}
