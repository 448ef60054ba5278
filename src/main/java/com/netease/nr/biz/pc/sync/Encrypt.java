/*
 * Turns string parameters into Base64 text through a native encrypt method from the "random"
 * library, caching results per type and input. getEncryptedParams returns a null or empty param
 * unchanged. It checks the map for the given type and, on a miss, encrypts, stores and returns the
 * new value. A native failure gives a null byte array, and encoding null ends in an empty string.
 */
package com.netease.nr.biz.pc.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * android的加密类,加密后都变为String
 */
public class Encrypt implements IPatchBean {
    static {
        try {
            // A load failure is swallowed so the class still loads. Later native calls then throw
            // an Error, which encryptOrNull catches and turns into null.
            System.loadLibrary("random");
        } catch (Error e) {
        }
    }

    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    // encrypted values cached per type
    private static SparseArray<Map<String, String>> paramCache = new SparseArray<Map<String, String>>();

    public static String getEncryptedParams(String param, int type) {
        if (!TextUtils.isEmpty(param)) {
            Map<String, String> map = paramCache.get(type);
            // An empty cached value counts as a miss. An input whose earlier encryption produced
            // "" is therefore encrypted again on the next call.
            if (map == null || TextUtils.isEmpty(map.get(param))) {
                String value = encryptToBase64(param, type);
                if (map == null) {
                    map = new HashMap<String, String>();
                    paramCache.put(type, map);
                }
                map.put(param, value);
                param = value;
            } else {
                param = map.get(param);
            }
        }
        return param;
    }

    public static String getEncryptedParams(String param) {
        return getEncryptedParams(param, TYPE_0);
    }

    /**
     * Being static synchronized, calls to the native methods hold the class lock, so only one runs
     * at a time.
     */
    private static synchronized native byte[] encrypt(Context con, String param, int type);

    public static synchronized native String watchString(Context con);

    private static String encryptToBase64(String param, int type) {
        Context context = BaseApplication.getInstance();
        byte[] baPerf = encryptOrNull(context, param, type);
        return getBase64Str(baPerf);
    }

    public static String getBase64Str(byte[] array) {
        // Option 0 is Base64.DEFAULT, which wraps lines and ends the output with a newline.
        return encodeBase64(array, 0);
    }

    public static String getBase64Str(String str) {
        if (!TextUtils.isEmpty(str)) {
            // getBytes uses the platform default charset. Empty or null input returns "" without
            // encoding.
            return getBase64Str(str.getBytes());
        }

        return "";
    }

    private static String encodeBase64(byte[] array, int base64Option) {
        String base64String = "";
        try {
            // A null array makes encode throw. That exception is caught here, so the result stays
            // "".
            base64String = new String(android.util.Base64.encode(array, base64Option), "US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64String;
    }

    private static byte[] encryptOrNull(Context context, String param, int type) {
        // Error is caught as well, so a missing native library yields null instead of a crash.
        try {
            return encrypt(context, param, type);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return null;
    }

}
