/*
 * Collects device, network, locale and app attributes and packs them into the JSON parameter
 * object sent with statistics uploads. The IMEI, MAC, Android ID and device-id getters read the
 * default SharedPreferences through PrefsHelper first. They query the system only when nothing is
 * stored, then persist any non-empty result, so later calls return the first value seen. App key
 * and channels prefer values set on Tracker and fall back to manifest meta-data. buildParams calls
 * the getters in turn, encrypts selected values with encodeValue and writes everything under short
 * keys via JsonUtils.putValue.
 */
package com.netease.galaxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报的设备及应用信息
 */
class DeviceInfo2 {
    /**
     * Keys in the default preferences file; PREFKEY_PROG holds the programs text, and each of the
     * others caches one identifier once it has been read.
     */
    private static final String PREFKEY_PROG = "galaxy_pre_key_prog";
    private static final String PREFKEY_IMEI = "galaxy_pre_key_imei";
    private static final String PREFKEY_MAC = "galaxy_pre_key_mac";
    private static final String PREFKEY_ANDROIDID = "galaxy_pre_key_androidid";
    private static final String PREFKEY_DEVICEID2 = "galaxy_pre_key_device_id";

    static long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * A value set on Tracker wins; otherwise the manifest meta-data entry "APPKEY" is used, and a
     * missing entry yields "" rather than null.
     */
    static String getAppKey(Context context) {
        String ret = Tracker.getAppKey();
        if (TextUtils.isEmpty(ret)) {  // 读取配置文件
            ret = getMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(ret))
                ret = "";
        }
        return ret;
    }

    /**
     * Same lookup order as getAppKey, using the "Channel" meta-data key; never returns null.
     */
    static String getChannel(Context context) {  // 获取渠道id
        String ret = Tracker.getChannel();
        if (TextUtils.isEmpty(ret)) {  // 读取配置文件
            ret = getMetaData(context, "Channel");
            if (TextUtils.isEmpty(ret))
                ret = "";
        }
        return ret;
    }


    /**
     * Falls back one step further than getChannel: if neither Tracker nor the
     * "Channel_preinstalled" meta-data has a value, the ordinary channel is reported, so both
     * fields carry the same value.
     */
    static String getPreinstalledChannel(Context context) {  // 获取预装渠道id
        String ret = Tracker.getChannelPreinstalled();
        if (TextUtils.isEmpty(ret)) {  // 读取配置文件
            ret = getMetaData(context, "Channel_preinstalled");
            if (TextUtils.isEmpty(ret))
                ret = getChannel(context);
        }
        return ret;
    }

    private static String getMetaData(Context context, String name) {  // 获取meta-data信息
        // 默认空串
        if (TextUtils.isEmpty(name))
            return "";

        // Bundle.getString returns null for an absent entry, and any exception, including one from
        // an app with no meta-data bundle, leaves ""; callers test with TextUtils.isEmpty, so both
        // count as missing.
        String str = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null)
                str = ai.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    static String getDeviceId(Context context) {  // 获取设备Id
        String deviceId = PrefsHelper.getDefaultString(context, PREFKEY_DEVICEID2, "");
        if (TextUtils.isEmpty(deviceId)) {  // 偏好文件中没有时重新生成并保存
            // Below Android M the IMEI/MAC/Android ID chain is used, from M on the serial-based
            // encoding. Both paths return a non-empty string, so the first result is always
            // stored, and it stays pinned even if the OS is later upgraded across M.
            deviceId = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? getLegacyDeviceId(context) : getSerialDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                PrefsHelper.putDefaultString(context, PREFKEY_DEVICEID2, deviceId);
            }
        }
        return deviceId;
    }

    private static synchronized String getLegacyDeviceId(Context context) {
        // Sources are tried in order: IMEI, MAC, Android ID, then a fixed placeholder, so the
        // result is never empty. Android ID is skipped when isEmulator reports an emulator, so an
        // emulator with no IMEI and no MAC gets the placeholder.
        String deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getMacAddress(context);  // 其次使用mac地址
            if (TextUtils.isEmpty(deviceId)) {
                if (!isEmulator(context)) {
                    deviceId = getAndroidId(context);  // 非模拟器才使用android_id
                }
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "000000000000000";
                }
            }
        }

        return deviceId;
    }

    @TargetApi(8)
    private static synchronized String getSerialDeviceId(Context context) {
        // Build.SERIAL is read only above Froyo (API 8); a null serial becomes "" before trimming.
        String serial = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? Build.SERIAL : "";
        serial = serial == null ? "" : serial;
        serial = serial.trim();
        if (serial.length() > 20)  // 最多保留20个字符
            serial = serial.substring(0, 20);
        // Joins two tabs, the Android ID and the serial. For example, Android ID "abc" and serial
        // "XYZ" give "\t\tabc\tXYZ". The bytes are Base64-encoded without line breaks, then
        // URL-encoded so '+', '/' and '=' are escaped. The Android ID is read directly here,
        // bypassing the getAndroidId cache.
        String deviceId = "\t" + "\t"
                + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "\t" + serial;
        deviceId = Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
        deviceId = URLEncoder.encode(deviceId);
        return deviceId;
    }

    static boolean isEmulator(Context context) {
        // Calling this reads the IMEI through getImei, which may also store it in preferences; the
        // comparison value is the same placeholder the legacy device id falls back to.
        return "000000000000000".equals(getImei(context)) ||
                Build.MODEL.equalsIgnoreCase("sdk") ||
                Build.MODEL.equalsIgnoreCase("google_sdk") ||
                Build.BRAND.equalsIgnoreCase("generic");
    }

    static String getImei(Context context) {
        String imei = null;
        // Unlike the MAC and Android ID getters, a failure here returns null instead of "". One
        // case is a SecurityException from reading the device id without phone-state permission.
        try {
            imei = PrefsHelper.getDefaultString(context, PREFKEY_IMEI, "");
            if (TextUtils.isEmpty(imei)) {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (!TextUtils.isEmpty(imei))
                    PrefsHelper.putDefaultString(context, PREFKEY_IMEI, imei);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }

        return imei;
    }

    static String getMacAddress(Context context) {   // mac地址，不做MD5.
        String macAddress = "";
        // Cached like getImei; any exception while reading the Wi-Fi connection info gives "".
        try {
            macAddress = PrefsHelper.getDefaultString(context, PREFKEY_MAC, "");
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                if (!TextUtils.isEmpty(macAddress))
                    PrefsHelper.putDefaultString(context, PREFKEY_MAC, macAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    static String getAndroidId(Context context) {   // android id, 不做md5.
        String id = "";
        // The first non-empty Android ID is stored and returned on every later call.
        try {
            id = PrefsHelper.getDefaultString(context, PREFKEY_ANDROIDID, "");
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(id))
                    PrefsHelper.putDefaultString(context, PREFKEY_ANDROIDID, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }

        return id;
    }


    static String getPackageName(Context context) {  // 获取应用包名
        String ret = "";
        try {
            ret = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    static String getAppVersionName(Context context) {  // 应用版本名
        String pkg = getPackageName(context);
        return getVersionName(context, pkg);
    }

    static String getVersionName(Context context, String pkg) {  // 指定apk的版本名
        // Returns null when the package cannot be found, while getVersionCode reports 0 in the
        // same case.
        PackageInfo pi = getPackageInfo(context, pkg);
        return pi != null ? pi.versionName : null;
    }

    static int getAppVersionCode(Context context) {  // 应用版本号
        String pkg = getPackageName(context);
        return getVersionCode(context, pkg);
    }

    static int getVersionCode(Context context, String pkg) {  // 指定apk的版本号
        PackageInfo pi = getPackageInfo(context, pkg);
        return pi != null ? pi.versionCode : 0;
    }


    static PackageInfo getPackageInfo(Context context, String pkg) {
        PackageInfo info = null;
        // An empty package name or NameNotFoundException both yield null; flag 0 asks for no extra
        // fields beyond the basic ones, which include versionName and versionCode.
        if (!TextUtils.isEmpty(pkg)) {
            try {
                info = context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    static String getScreenResolution(Context context) {  // 获取屏幕像素
        String resolution = "";
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);
            // Formatted as width*height of the default display in pixels, e.g. "1080*1920"; stays
            // "" if the window service call throws.
            resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolution;
    }


    static String getNetworkType(Context context) {  // 获取网络类型
        // Stays "unknown" without ACCESS_NETWORK_STATE permission, when there is no
        // ConnectivityManager, or when neither Wi-Fi nor mobile is connected. Wi-Fi is checked
        // first, so a device with both reports "WIFI", and mobile reports its subtype name, such
        // as "LTE". An exception is caught and leaves the type as it was.
        String type = "unknown";
        try {
            // 首先检查有没有ACCESS_NETWORK_STATE权限，若没有，返回默认类型
            if (context.getPackageManager()
                    .checkPermission("android.permission.ACCESS_NETWORK_STATE",
                            context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return type;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return type;
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                type = "WIFI";
            else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // 移动网络返回子类型
                    type = netInfo.getSubtypeName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    static String getOperatorName(Context context) {  // 获取运营商名称
        String operator = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                operator = manager.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }


    static String getSubscriberId(Context context) {  // IMSI
        // Returns "" when the telephony manager is missing, the IMSI is unavailable, or reading it
        // throws; the exception is dropped without logging.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String ret = manager.getSubscriberId();
            return ret == null ? "" : ret;
        } catch (Exception e) {
        }
        return "";
    }

    static String getLanguage() { // 获取语言
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }


    static String getCountry() { // 获取国家
        String country = "";
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    static String getTimeZoneName() { // 获取时区
        String tz = "";
        try {
            // getDisplayName() gives the long name in the default locale, e.g. "Central European
            // Time", not a zone ID such as "Europe/Paris".
            tz = TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tz;
    }


    // 获取最近“短上报周期”上报的基准类型
    static String getPrograms(Context context) {
        // Returns the JSON array text stored by setPrograms, or "" when nothing was saved;
        // buildParams parses it into "prog".
        return PrefsHelper.getDefaultString(context, PREFKEY_PROG, "");
    }

    // 仅保存到偏好文件
    static void setPrograms(String programs) {
        // Without an application context the call does nothing, so the value is not saved.
        Context appContext = Analytics.getAppContext();
        if (appContext != null) {
            PrefsHelper.putDefaultString(appContext, PREFKEY_PROG, programs);
        }
    }

    static JSONObject buildParams(Context context, String secretKey) {
        String deviceId = getDeviceId(context);
        String imei = getImei(context);
        String mac = getMacAddress(context);
        String androidId = getAndroidId(context);
        // The three raw identifiers are concatenated into one string and encrypted as a single
        // value under "dec".
        String dec = encodeValue(imei + mac + androidId);

        String systemVersion = Build.VERSION.RELEASE;   // Os version,eg:4.0.5
        int systemVersionInt = Build.VERSION.SDK_INT;   // Os version as Integer
        String serial = Build.SERIAL;  // phone's "Serial number"
        String model = Build.MODEL;  // model
        String brand = Build.BRAND;  // brand
        String manufacturer = Build.MANUFACTURER;  // 制造商
        String dis = Build.DISPLAY;  // 版本显示号
        String abi = Build.CPU_ABI;  // cpu指令集
        String resolution = getScreenResolution(context);  // resolution/像素
        String nt = getNetworkType(context);  // network
        String op = getOperatorName(context);  // operator
        getSubscriberId(context);  // IMSI
        String cn = getCountry();  // country
        String lan = getLanguage();  // language
        String tz = getTimeZoneName();//time zone

        String id = getAppKey(context);  // 应用编号
        String package2 = getPackageName(context);  // 应用包名
        String version = getAppVersionName(context);  // 应用版本名
        int build = getAppVersionCode(context);  // 应用版本号
        String individualChannel = getChannel(context);  // 应用的分发渠道号
        String midgroundChannel = getPreinstalledChannel(context);  // 应用的预装渠道号

        // 最近上报基准编号
        String programs = getPrograms(context);  // only use old value.

        // AES加密处理.
        String act = encodeValue(deviceId);
        // encodeValue returns "" if encryption throws, so "act" and "sk" are still written, just
        // empty.
        String actKey = encodeValue(secretKey);

        // org.json removes a key when put is given null, so null readings are left out of the
        // object rather than written as null. Examples are a missing version name, a null IMEI or
        // a null meta-data channel.
        JSONObject jsonObject = new JSONObject();
        // --- 设备属性
        JsonUtils.putValue(jsonObject, deviceId, "u");
        JsonUtils.putValue(jsonObject, imei, "imei");
        JsonUtils.putValue(jsonObject, mac, "mac");
        JsonUtils.putValue(jsonObject, androidId, "aid");
        JsonUtils.putValue(jsonObject, dec, "dec");
        // "os" is always the literal "a", and "sv" is always the literal "1.3.3", independent of
        // the device.
        JsonUtils.putValue(jsonObject, "a", "os");
        JsonUtils.putValue(jsonObject, systemVersion, "o");
        JsonUtils.putValue(jsonObject, systemVersionInt, "osvi");
        JsonUtils.putValue(jsonObject, serial, "serial");
        JsonUtils.putValue(jsonObject, model, "m");
        JsonUtils.putValue(jsonObject, brand, "br");
        JsonUtils.putValue(jsonObject, manufacturer, "manu");
        JsonUtils.putValue(jsonObject, dis, "dis");
        JsonUtils.putValue(jsonObject, abi, "c");
        JsonUtils.putValue(jsonObject, resolution, "r");
        JsonUtils.putValue(jsonObject, nt, "nt");
        JsonUtils.putValue(jsonObject, op, "op");
        JsonUtils.putValue(jsonObject, cn, "cn");
        JsonUtils.putValue(jsonObject, lan, "l");
        JsonUtils.putValue(jsonObject, tz, "tz");

        // --- 应用属性
        JsonUtils.putValue(jsonObject, id, "id");
        JsonUtils.putValue(jsonObject, package2, "pk");
        JsonUtils.putValue(jsonObject, version, "v");
        JsonUtils.putValue(jsonObject, build, "bd");
        JsonUtils.putValue(jsonObject, individualChannel, "chl");
        JsonUtils.putValue(jsonObject, midgroundChannel, "mid");

        // --- Sdk版本号
        JsonUtils.putValue(jsonObject, "1.3.3", "sv");

        // --- 字段加密处理
        JsonUtils.putValue(jsonObject, act, "act");
        JsonUtils.putValue(jsonObject, actKey, "sk");

        // On Android M and above "ux" carries the serial, and below it carries the MAC. "usa"
        // records which one with "2" or "1", matching the device-id path used in getDeviceId.
        JsonUtils.putValue(jsonObject, systemVersionInt >= Build.VERSION_CODES.M ? serial : mac, "ux");
        JsonUtils.putValue(jsonObject, systemVersionInt < Build.VERSION_CODES.M ? "1" : "2", "usa");

        // prog
        if (!TextUtils.isEmpty(programs)) {
            // Stored text that is not a valid JSON array throws JSONException, which is logged and
            // leaves "prog" out; the rest of the object is still returned.
            try {
                JsonUtils.putValue(jsonObject, new JSONArray(programs), "prog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    static JSONObject getCustomParams() {
        // Tracker.reportUserData fills this empty map in place; if it adds nothing the method
        // returns null, not {}.
        Map<String, Object> map = new HashMap<>();
        Tracker.reportUserData(map);
        return !map.isEmpty() ? new JSONObject(map) : null;
    }


    // AES加密，失败时返回空串
    static String encodeValue(String value) {
        // Null or empty input is returned unchanged without encryption; otherwise the result of
        // AesEncryptor.encryptString is returned, or "" if it throws.
        if (!TextUtils.isEmpty(value)) {
            try {
                value = AesEncryptor.encryptString(value);
            } catch (Exception e) {
                e.printStackTrace();
                value = "";
            }
        }
        return value;
    }
}
