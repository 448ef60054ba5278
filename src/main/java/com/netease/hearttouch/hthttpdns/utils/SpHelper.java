/*
 * Wraps a private SharedPreferences file named "HTHttpDNS" for string reads and writes. init must
 * store a context first; getInstance throws until then. On its first call getInstance builds the
 * single instance, checking again under the class lock.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取 本地文件 工具类
 *
 */

public class SpHelper {

    private static SpHelper instance = null;

    private SharedPreferences prefs = null;

    // 必须调用该方法，且Application 获取不为null 的 值
    private static Context context = null;

    /**
     * A null context is ignored, and the application context is kept rather than the caller's.
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    /**
     * 初始化
     */
    private SpHelper() {
        prefs = context.getSharedPreferences("HTHttpDNS", Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        if (context == null) {
            throw new RuntimeException("must init the SpHelper before use...");
        }
        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    instance = new SpHelper();
                }
            }
        }
        return instance;
    }

    public String getString(String pref) {
        // Returns null when the key was never written.
        String result = prefs.getString(pref, null);
        return result;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

}
