/*
 * Collects device, screen, SIM and network facts for ad requests. The context is fetched from
 * AdManager on each read, and the getters that use it catch any exception, so before a context is
 * set they fall back to their empty or default value. Identifiers are layered: getDeviceId falls
 * back from the IMEI to the android id, getUdid hashes the android id, and getDaid keeps a random
 * UUID in the preferences. getDeviceQuery, getResolution and getNetworkStatus reuse other getters.
 */
package com.netease.newad.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.newad.AdManager;
import com.netease.newad.prefs.AdConfig;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息, read through the context given to AdManager; every getter gives "" (or null for
 * WifiInfo) when a value cannot be read.
 */
public class DeviceUtil {

    /**
     * Read again on every call, so a context that AdManager receives later is picked up.
     */
    private static Context getContext() {
        return AdManager.getInstance().getContext();
    }

    public static String getOs() {
        return AdConfig.platform;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCompany() {
        return Build.MANUFACTURER;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Any failure, such as a missing permission or a null context, gives "".
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, or the android id where there is none.
     */
    public static String getDeviceId() {
        String imei = getImei();
        // An empty IMEI, for example on a device without telephony, switches to the android id; if
        // both are empty the result is "".
        return StringUtil.isEmpty(imei) ? getAndroidId() : imei;
    }

    /**
     * MD5 of the android id.
     */
    public static String getUdid() {
        String androidId = getAndroidId();
        // An empty id is not hashed; it gives "".
        return StringUtil.isEmpty(androidId) ? "" : md5(androidId);
    }

    /**
     * A random id made once and kept in the ad preferences.
     */
    public static String getDaid() {
        // The same preference key is read and written, so the UUID is made once and reused until
        // the preferences are cleared.
        String daid = AdConfig.readPref(null, "ad_daid");
        if (StringUtil.isEmpty(daid)) {
            daid = UUID.randomUUID().toString();
            AdConfig.writePref(null, "ad_daid", daid);
        }
        return daid;
    }

    public static WifiInfo getWifiInfo() {
        try {
            WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Unlike the string getters, this gives null on failure; getMac turns that into "".
            return wm != null ? wm.getConnectionInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMac() {
        WifiInfo info = getWifiInfo();
        String mac = info != null ? info.getMacAddress() : null;
        return mac == null ? "" : mac;
    }

    /**
     * Width and height in pixels as "w:h".
     */
    public static String getScreenResolution() {
        try {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Pixels of the current orientation, so the two numbers swap when the device rotates,
            // for example 1080:1920 in portrait.
            return dm.widthPixels + ":" + dm.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceQuery() {
        return getScreenResolution();
    }

    /**
     * Width and height in pixels as "wxh".
     */
    public static String getResolution() {
        // For example "1080:1920" becomes "1080x1920", and "" stays "".
        return getScreenResolution().replace(":", "x");
    }

    /**
     * "pad" for a screen at least 600dp wide on its short side, else "phone".
     */
    public static String getAgentType() {
        try {
            Configuration config = getContext().getResources().getConfiguration();
            // smallestScreenWidthDp does not change with rotation; a failure counts as a phone.
            return config.smallestScreenWidthDp >= 600 ? "pad" : "phone";
        } catch (Exception e) {
            return "phone";
        }
    }

    /**
     * Has no try of its own; each caller wraps it.
     */
    private static TelephonyManager getTelephony() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The SIM operator's name.
     */
    public static String getCarrier() {
        try {
            String name = getTelephony().getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM operator's code (MCC and MNC).
     */
    public static String getOperator() {
        try {
            String op = getTelephony().getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMcc() {
        String op = getOperator();
        // The first three digits are the MCC, so "46000" gives "460"; fewer than three characters
        // give "".
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc() {
        String op = getOperator();
        // The rest after the MCC, so "46000" gives "00"; exactly three characters give "".
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Counts only a network that is connected, not one that is still connecting.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", or "" without a connection.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Wi-Fi is decided before the subtype is read; any other connected type goes to the
            // subtype switch.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                // Every subtype not listed above, including unknown ones, is reported as 3g.
                default:
                    return "3g";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkStatus() {
        return getNetworkType();
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two hex digits turns the 16-byte digest into 32
                // lowercase characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
