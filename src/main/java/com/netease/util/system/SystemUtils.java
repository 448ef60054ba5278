/*
 * Static helpers read app, device, display, telephony, storage and process details through the
 * application object from BaseApplication.getInstance(), so most of them need that object to exist
 * before they are called. Several getters memoize their first result in the shared cache
 * SparseArray under the SYS_KEY constants. Each of those checks whether the stored entry is
 * present and of the expected type, and reads the system value again otherwise; no method here
 * removes an entry. The remaining helpers ask the package manager, activity manager, resources or
 * system settings afresh on every call, and a few build tags or URLs from the current time.
 */
package com.netease.util.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.config.SwitchConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SystemUtils {


    /**
     * Holds memoized values of mixed types (String and Integer) keyed by the SYS_KEY constants; a
     * getter treats a missing entry, a stored null or a value of another type as a miss and reads
     * the system value again.
     */
    private static SparseArray<Object> cache = new SparseArray(12);
    private static final int SYS_KEY_G = 1;
    private static final int SYS_KEY_APP_NAME = 2;
    private static final int SYS_KEY_VERSION_CODE = 3;
    private static final int SYS_KEY_CHANNEL_NAME = 4;
    private static final int SYS_KEY_BOARD_MAC = 7;
    private static final int SYS_KEY_SCREEN_WIDTH = 8;
    private static final int SYS_KEY_SCREEN_HEIGHT = 9;
    private static final int SYS_KEY_PHONE_IMEI = 10;
    private static final int SYS_KEY_PHONE_IMSI = 11;
    private static final int SYS_KEY_SIM_SERIAL_NUMBER = 12;

    public static String getGalaxyId() {
        // A null id from GalaxyUtils is stored as null, which the next call treats as a miss, so
        // the lookup repeats until a non-null string comes back.
        Object obj = cache.get(SYS_KEY_G);
        if (obj == null || !(obj instanceof String)) {
            obj = GalaxyUtils.getGalaxyId();
            cache.put(SYS_KEY_G, obj);
        }
        return (String) obj;
    }


    public static String getUnionUdid() {
        // Reads the stored value on each call with an empty default; this value is not kept in the
        // shared cache.
        return ConfigDefault.getDigitalUnionUdid("");
    }

    /**
     * 当前应用版本名
     */
    public static String getAppVersionName() {
        // The "0.0" start value is always replaced: on a miss it becomes the result of
        // getVersionName, which is null for an unknown package, and a stored null makes the next
        // call look it up again.
        String versionName = "0.0";
        Object obj = cache.get(SYS_KEY_APP_NAME);
        if (obj == null || !(obj instanceof String)) {
            versionName = getVersionName(getPackageName());
            cache.put(SYS_KEY_APP_NAME, versionName);
        } else {
            versionName = (String) obj;
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        // An unknown package gives 0 from getVersionCode; unlike a null name this is an Integer,
        // so it is cached and later calls return 0 without asking the package manager again.
        int versionCode = 0;
        Object obj = cache.get(SYS_KEY_VERSION_CODE);
        if (obj == null || !(obj instanceof Integer)) {
            versionCode = getVersionCode(getPackageName());
            cache.put(SYS_KEY_VERSION_CODE, versionCode);
        } else {
            versionCode = (Integer) obj;
        }
        return versionCode;
    }

    public static String getChannel() {
        Object obj = cache.get(SYS_KEY_CHANNEL_NAME);
        if (obj == null || !(obj instanceof String)) {
            // The channel id is read once from SwitchConfig for the application and then served
            // from the cache.
            obj = SwitchConfig.getChannelId(BaseApplication.getInstance());
            cache.put(SYS_KEY_CHANNEL_NAME, obj);
        }
        return (String) obj;
    }

    public static long getExternalStorageAvailableSize() {
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    public static long getDataAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    /**
     * Returns free bytes on the filesystem that holds the given file, or 0 when the file is null
     * or does not exist.
     */
    public static long getAvailableSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            StatFs stat = new StatFs(path);
            // API 18 and later report bytes directly; older releases only expose block counts, so
            // the size is computed as free blocks times block size.
            if (Build.VERSION.SDK_INT >= 18) {
                size = stat.getAvailableBytes();
            } else {
                // Both factors are widened to long before multiplying: 1,000,000 free blocks of
                // 4096 bytes give 4,096,000,000, which would overflow an int (maximum
                // 2,147,483,647).
                long blocks = (long) stat.getAvailableBlocks();

                long blockSize = (long) stat.getBlockSize();

                size = blocks * blockSize;
            }

        }
        return size;
    }


    /**
     * @return 主板物理地址
     */
    public static String getMacAddress() {
        // On success the address is cached, with an empty result stored as "" so the lookup is not
        // repeated; if the wifi service call throws, nothing is cached, "" is returned and the
        // next call tries again.
        String str = "";
        Object obj = cache.get(SYS_KEY_BOARD_MAC);
        if (obj == null || !(obj instanceof String)) {
            try {
                WifiManager wm = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService("wifi");
                str = wm.getConnectionInfo().getMacAddress();
                if (TextUtils.isEmpty(str)) {
                    str = "";
                }
                cache.put(SYS_KEY_BOARD_MAC, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            str = (String) obj;
        }
        return str;
    }

    /**
     * Served from the cache after the first read; use readScreenHeight(true) for the current
     * value.
     */
    public static int getScreenHeight() {
        return readScreenHeight(false);
    }

    public static int getScreenWidth() {
        return readScreenWidth(false);
    }

    /**
     * With isForce the display metrics are read directly and the cache is neither consulted nor
     * updated, so a value cached earlier stays in place; e.g. 1920 cached in portrait is still
     * returned by the non-forced call after rotating. Returns -1 if reading the metrics throws.
     */
    public static int readScreenHeight(boolean isForce) {
        int result = -1;
        try {
            if (isForce) {
                return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
            }
            Object obj = cache.get(SYS_KEY_SCREEN_HEIGHT);
            if (obj != null && obj instanceof Integer) {
                result = (Integer) obj;
            } else {
                result = BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
                // Only non-negative heights are cached, so a negative reading is returned but read
                // again next time.
                if (result >= 0) {
                    cache.put(SYS_KEY_SCREEN_HEIGHT, result);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as readScreenHeight, using widthPixels and its own cache key.
     */
    public static int readScreenWidth(boolean isForce) {
        int result = -1;
        try {
            if (isForce) {
                return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            }
            Object obj = cache.get(SYS_KEY_SCREEN_WIDTH);
            if (obj != null && obj instanceof Integer) {
                result = (Integer) obj;
            } else {
                result = BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
                if (result >= 0) {
                    cache.put(SYS_KEY_SCREEN_WIDTH, result);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取ID
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        // When the telephony call throws, the exception is logged at debug level, "" is returned
        // and nothing is cached, so the next call retries; a null id is stored as null and is also
        // read again next time.
        String imei = "";
        Object obj = cache.get(SYS_KEY_PHONE_IMEI);
        if (obj == null || !(obj instanceof String)) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) BaseApplication.getInstance().getSystemService(
                                Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                cache.put(SYS_KEY_PHONE_IMEI, imei);
            } catch (Exception e) {
                Logger.debug("SystemUtils", "getIMEI:" + e.toString());
            }
        } else {
            imei = (String) obj;
        }
        return imei;
    }

    /**
     * 获取SIM Serial Number
     */
    public static String getSimSerialNumber() {
        // Same caching flow as getDeviceId, keyed by SYS_KEY_SIM_SERIAL_NUMBER.
        String iccid = "";
        Object obj = cache.get(SYS_KEY_SIM_SERIAL_NUMBER);
        if (obj == null || !(obj instanceof String)) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) BaseApplication.getInstance().getSystemService(
                                Context.TELEPHONY_SERVICE);

                iccid = tm.getSimSerialNumber();
                cache.put(SYS_KEY_SIM_SERIAL_NUMBER, iccid);
            } catch (Exception e) {
                Logger.debug("SystemUtils", "getSimSerialNumber:" + e.toString());
            }
        } else {
            iccid = (String) obj;
        }
        return iccid;
    }

    /**
     * 获取SubscriberId
     */
    public static String getImsi() {
        // Same caching flow as getDeviceId, keyed by SYS_KEY_PHONE_IMSI.
        String imsi = "";
        Object obj = cache.get(SYS_KEY_PHONE_IMSI);
        if (obj == null || !(obj instanceof String)) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) BaseApplication.getInstance().getSystemService(
                                Context.TELEPHONY_SERVICE);
                imsi = tm.getSubscriberId();
                cache.put(SYS_KEY_PHONE_IMSI, imsi);
            } catch (Exception e) {
                Logger.debug("SystemUtils", "getIMSI:" + e.toString());
            }
        } else {
            imsi = (String) obj;
        }
        return imsi;
    }


    /**
     * 获取手机网络号
     */
    public static String getOperatorCode() {
        // Not cached: the SIM operator is read from TelephonyManager on every call, and the same
        // holds for getOperatorName.
        TelephonyManager tm =
                (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * 获取手机网络名
     */
    public static String getOperatorName() {
        TelephonyManager tm =
                (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /**
     * 是否虚拟机
     */
    public static boolean isEmulator() {
        // The checks short-circuit in this order, so getDeviceId runs first on every call and may
        // fill its cache entry; the model and brand tests compare Build fields against fixed
        // names, ignoring case.
        return "000000000000000".equals(getDeviceId())
                || android.os.Build.MODEL.equalsIgnoreCase("sdk")
                || android.os.Build.MODEL.equalsIgnoreCase("google_sdk")
                || android.os.Build.BRAND.equalsIgnoreCase("generic");
    }

    /**
     * 是否横屏
     */
    public static boolean isLandscape() {
        return BaseApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    @SuppressWarnings("deprecation")
    /** 获取android_id */
    public static String getAndroidId() {
        // Stays null when isEmulator reports true or when reading the secure setting throws, so
        // callers must handle null.
        String androidId = null;
        if (!isEmulator()) {
            try {
                androidId =
                        Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.debug("SystemUtils", e.getMessage());
            }
        }

        return androidId;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isAutoRotationEnabled() {
        // A missing setting falls back to 0, which reads as rotation disabled.
        return Settings.System.getInt(BaseApplication.getInstance().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }


    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);

    }

    public static boolean isExternalStorageReadOnly() {
        // True only for the read-only mount state; a normally mounted card gives false here and
        // true from isExternalStorageMounted, so the two are not inverses.
        String status = Environment.getExternalStorageState();
        // 判断只具有可读权限后返回true
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(status);

    }

    public static float getDensity() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().density;
    }


    public static float getDensityDpi() {
        // densityDpi is an int in DisplayMetrics and is widened to float here.
        return BaseApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
    }

    public static int getStatusBarHeight(final Activity activity) {
        // Uses the top of the window's visible display frame as the status bar height. When that
        // is 0 it falls back to the platform dimension resource status_bar_height, and it stays 0
        // if that resource is not found, because getIdentifier then returns 0.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            int resourceId =
                    BaseApplication.getInstance().getResources()
                            .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight =
                        BaseApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }


    public static boolean isPackageInstalled(String packageName) {
        // Any package the package manager can resolve counts as installed; NameNotFoundException
        // yields false.
        boolean installed = false;
        try {
            PackageInfo packageInfo =
                    BaseApplication.getInstance().getPackageManager()
                            .getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {}
        return installed;
    }


    public static String getVersionName(String packageName) {
        // Returns null for a null or empty name, or for a package the package manager cannot find.
        String versionName = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo =
                        BaseApplication.getInstance().getPackageManager()
                                .getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {}
        }
        return versionName;
    }


    public static int getVersionCode(String packageName) {
        // Returns 0 for a null or empty name, or for a package the package manager cannot find.
        int versionCode = 0;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info =
                        BaseApplication.getInstance().getPackageManager()
                                .getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        return versionCode;
    }

    public static PackageInfo getPackageInfo(String packageName) {
        // Returns the PackageInfo fetched with no extra flags, or null for an empty name or an
        // unknown package.
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                packageInfo =
                        BaseApplication
                                .getInstance()
                                .getPackageManager()
                                .getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packageInfo;
    }



    /**
     * 判断是否需要启动主页面
     */
    public static boolean shouldStartMain() {
        // Looks only at the most recent task from getRunningTasks(1); an empty list or any
        // exception gives false.
        try {
            ActivityManager activityMan =
                    (ActivityManager) BaseApplication.getInstance().getSystemService(
                            Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityMan.getRunningTasks(1);
            if (list == null || list.size() == 0) {
                return false;
            }
            String appName = BaseApplication.getInstance().getPackageName();

            ActivityManager.RunningTaskInfo taskInfo = list.get(0);

            Logger.info("shouldStartMain", "taskInfo.numActivities = " + taskInfo.numActivities
                    + "  appName = " + appName + "  taskInfo.baseActivity.getPackageName() = "
                    + taskInfo.baseActivity.getPackageName());

            // True when the task holds a single activity or its base activity belongs to another
            // package; e.g. numActivities 3 with this app as base gives false, while numActivities
            // 1 gives true whatever the package.
            if (taskInfo.numActivities == 1
                    || !appName.equals(taskInfo.baseActivity.getPackageName())) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    public static boolean isX86() {
        // True only when CpuUtils.getCpuType() equals this exact string.
        return "x86_none".equals(CpuUtils.getCpuType());

    }

    @TargetApi(11)
    public static void setImmersiveMode(boolean flg, View view) {
        // Does nothing below API 19 or for a null view.
        if (isKitKatOrLater() && view != null) {
            int uiOption;
            if (flg) {
                // The true case hides both the status and navigation bars and adds
                // SYSTEM_UI_FLAG_IMMERSIVE, so the bars stay hidden while the user interacts,
                // until a swipe from an edge brings them back.
                uiOption =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {

                // The false case keeps only the layout flags, so the bars show again while the
                // content stays laid out behind them and its position does not jump.
                uiOption =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            view.setSystemUiVisibility(uiOption);
        }
    }

    /**
     * 获取pid对应的进程名
     */
    public static String getProcessName() {
        // Scans the running processes for the entry whose pid matches this process and returns its
        // name; returns null only when the activity manager or its process list is unavailable.
        String processName = null;
        ActivityManager am =
                (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int count = 0;
            while (true) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        Logger.info("SystemUtils", "processName is " + info.processName);
                        break;
                    }
                }
                if (TextUtils.isEmpty(processName)) {
                    Logger.debug("SystemUtils", "getProcessName count is: " + count);

                    try {
                        // Trace: the scans at counts 0 to 3 each fail and sleep 10 ms, and the
                        // fifth failed scan, at count 4, returns the package name, so the wait is
                        // about 40 ms before the fallback. An interrupted sleep is only printed,
                        // and counting continues.
                        if (count > 3) {
                            Logger.debug("SystemUtils",
                                    "getProcessName count > 3 " + Thread.currentThread().getName());
                            return BaseApplication.getInstance().getPackageName();
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                } else {
                    return processName;
                }
            }

        }
        return null;
    }


    public static boolean isMainProcess() {
        // Because getProcessName falls back to the package name when no match is found, an
        // unmatched pid is reported as the main process.
        String packageName = BaseApplication.getInstance().getPackageName();
        String processName = getProcessName();

        return packageName != null && packageName.equals(processName);
    }

    public static float dipToPx(Resources res, float value) {
        // applyDimension multiplies by the exact density: 10 dp at density 2.75 gives 27.5 px.
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    public static float scaleByDensity(Resources res, float value) {
        // Unlike dipToPx, the density is first rounded to a whole number by adding 0.5 and
        // truncating: at density 2.75 that is 3, so 10 gives 30 rather than 27.5.
        return (int) (res.getDisplayMetrics().density + 0.5f) * value;
    }

    public static List<CharSequence> getInstalledUserApps() {
        // Collects "package:label" strings for installed apps without FLAG_SYSTEM, skipping
        // entries whose package name or label is empty.
        List<CharSequence> list = new ArrayList<CharSequence>();
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        List<ApplicationInfo> listPakages = pm.getInstalledApplications(0);
        for (int i = 0; i < listPakages.size(); i++) {
            ApplicationInfo paInfo = listPakages.get(i);
            if (paInfo != null) {
                // 判断是否是系统应用
                if ((paInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String packageName = paInfo.packageName;
                    CharSequence label = paInfo.loadLabel(pm);
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {

                        list.add(packageName + ":" + label);
                    }
                }
            }
        }
        return list;
    }

    public static String getPackageName() {
        // If reading the package name from the application throws, a fixed package name is
        // returned instead.
        String AppPackageName;
        try {
            AppPackageName = BaseApplication.getInstance().getPackageName();
        } catch (Exception e) {
            AppPackageName = "com.nt.topline";
        }
        return AppPackageName;
    }

    public static String getLocalIpAddress() {
        // Walks every address of every interface and overwrites ip each time, so the result is the
        // last non-loopback address found, IPv4 or IPv6. It is null when there is none or the
        // interface list cannot be read, and the address is also written to the debug log.
        String ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    InetAddress ipAddress = en_ip.nextElement();
                    if (!ipAddress.isLoopbackAddress())
                        ip = ipAddress.getHostAddress().toString();
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        Log.d("", "ip address:" + ip);
        return ip;
    }


    public static int[] getIntArrayResource(int resouceId) {
        // Reads an array resource whose items are resource references and returns their ids, with
        // 0 for an item that is not a reference; returns null when the array resource does not
        // exist.
        int[] ids = null;
        try {
            TypedArray typedArray = BaseApplication.getInstance().getResources().obtainTypedArray(resouceId);
            int len = typedArray.length();
            ids = new int[len];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = typedArray.getResourceId(i, 0);
            }
            // Recycled only after every id has been copied into the plain int array that the
            // caller keeps.
            typedArray.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return ids;
    }

    public static int getDimensionPixelSize(int resouceId) {
        return BaseApplication.getInstance().getResources().getDimensionPixelSize(resouceId);
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Starts from true and becomes false once this package is found in the foreground.
     */
    public static boolean isAppInBackground() {
        //true = 后台
        boolean isBackground = true;

        // 获取ActivityMannager
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // 判断是否API版本是L或者是L之上的版本
        if (Build.VERSION.SDK_INT > 20) {
            // From API 21 the check uses running processes: any process at foreground importance
            // whose package list contains this package marks the app as foreground.
            List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningProcessList) {
                if (process != null && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String name : process.pkgList) {
                        if (name.equals(SystemUtils.getPackageName())) {
                            isBackground = false;
                        }
                    }
                }
            }
        } else {
            // Before API 21 it compares the package of the top activity of the most recent task
            // with this package.
            List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(1);
            if (runningTaskList != null && runningTaskList.get(0) != null && runningTaskList.get(0).topActivity.getPackageName().equals(SystemUtils.getPackageName())) {
                isBackground = false;
            }
        }
        return isBackground;
    }

    @Nullable
    public static List<ResolveInfo> queryActivities(Intent intent) {
        // A null intent returns null without querying the package manager; otherwise every
        // activity matching the intent, queried with no flags, is returned.
        if (intent == null) {
            return null;
        }
        return BaseApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
    }

    public static boolean isIntentResolvable(Intent intent) {
        // Resolvable means the query found at least one activity.
        return !CollectionUtils.isEmpty(queryActivities(intent));
    }

    // 生成 "时间戳_label_galaxyId" 格式的标识
    public static String buildTimestampTag(String label) {
        // Joins currentTimeMillis, the label and getGalaxyId() with underscores; e.g. label share
        // gives <millis>_share_<galaxyId>.
        StringBuilder builder = new StringBuilder();
        builder.append(System.currentTimeMillis());
        builder.append("_").append(label).append("_").append(getGalaxyId());

        return builder.toString();
    }

    // convert color from 0x000000 to 0x00000000
    public static int withAlpha(int alpha, int color) {
        // The color is masked to its low 24 RGB bits and alpha is shifted into the top byte: alpha
        // 0x80 with color 0xFF123456 gives 0x80123456. Only the low 8 bits of alpha survive the
        // shift.
        return (alpha << 24) | (16777215 & color);
    }

    //华为版本判断
    public static boolean isHuaweiHmsSupported() {
        // Starts as true, then step one sets it from a system property read through reflection on
        // the hidden android.os.SystemProperties.get; because that method is static, invoke
        // ignores the receiver it is passed.
        boolean isEMUI = true;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // 获取SystemProperties的get(String key)方法
            Method get = c.getDeclaredMethod("get", String.class);
            // 1.判断是否是华为系统：获取ro.build.hw_emui_api_level
            String result_text = (String) get.invoke(c, "ro.build.hw_emui_api_level");
            // The property must parse as an int at or above the threshold; a missing or
            // non-numeric property throws inside the try and turns the flag false.
            if (Integer.parseInt(result_text) >= 9) {
                isEMUI = true;
            } else {
                isEMUI = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEMUI = false;
        }

        // 2.检测是否安装了“HUAWEI ID”APP，且本地该APP版本号>=20401300
        PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            // The version check can only narrow a flag that is already true; when the package is
            // missing, NameNotFoundException is printed and the step-one result is returned
            // unchanged.
            if (isEMUI && packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                if (versionCode >= 20401300) {
                    isEMUI = true;
                } else {
                    isEMUI = false;
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isEMUI;
    }

    //是否魅族手机
    public static boolean isMeizu() {
        return MzSystemUtils.isBrandMeizu();
    }

    //获取剪切板的内容，没有则返回空
    public static String getClipboardText() {
        // Returns the text of the first item of the primary clip, or "" when there is no clipboard
        // service, no clip, no item or no text.
        ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData cd = cm.getPrimaryClip();
            if (cd != null) {
                ClipData.Item item = cd.getItemAt(0);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    return item.getText().toString();
                }
            }
        }

        return "";
    }

    /**
     * 拼接参数
     *
     * @param url
     */
    public static String appendTimestamp(String url) {
        // Adds timestamp=<current millis> as a query parameter, using & when the url already has a
        // ? and ? otherwise: "a.html" becomes "a.html?timestamp=<millis>" and "a?x=1" becomes
        // "a?x=1&timestamp=<millis>". The url must not be null.
        StringBuffer sbUrl = new StringBuffer(url);
        if (url.contains("?")) {
            sbUrl.append("&timestamp=");
        } else {
            sbUrl.append("?timestamp=");
        }
        sbUrl.append(String.valueOf(System.currentTimeMillis()));
        return sbUrl.toString();
    }

    /***
     * 拼接区分入口参数
     *
     * @param url
     * @param arg 传入参数
     */
    public static String appendFrom(String url, String arg) {
        url = appendTimestamp(url);
        // After appendTimestamp the url always contains ?, so fr is appended with & in every case
        // and follows the timestamp parameter.
        StringBuilder builder = new StringBuilder(url);
        builder.append("&fr=").append(arg);
        return builder.toString();
    }
}
