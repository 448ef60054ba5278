/*
 * Gathers the facts the push service reports: a persistent random id, the connection type and a
 * local IPv4 address. Each method is static and stands alone. The id is kept in the same private
 * preferences file that holds the push settings, so clearing that file makes a new id on the next
 * call.
 */
package com.netease.pushservice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device facts the push service reports to its server.
 */
public class DeviceInfo {

    /**
     * A random id made on first use and kept in the service's preferences.
     */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
        String uuid = prefs.getString("NETEASE_DEVICE_UUID", null);
        if (uuid == null) {
            // Removing the dashes leaves 32 hexadecimal characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            // commit is synchronous, so a call made after this one returns finds the stored id
            // instead of making another.
            prefs.edit().putString("NETEASE_DEVICE_UUID", uuid).commit();
        }
        return uuid;
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; a missing manager is treated the same as having no
        // connection.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "".
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them. With both
            // Wi-Fi and cellular up, that order decides which address is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces ends the search, and the method returns the empty
            // result below.
            LogUtil.e("DeviceInfo", "get ip failed", e);
        }
        return "";
    }
}
