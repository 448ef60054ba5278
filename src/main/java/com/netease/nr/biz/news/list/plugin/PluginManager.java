/*
 * Static facade over ConfigPlugin. It stores each column's plugin subscription flag and the cached
 * plugin-list JSON, and on each subscription change it tells the one listener registered under
 * that key, if any.
 */
package com.netease.nr.biz.news.list.plugin;

import android.text.TextUtils;

import com.netease.nr.base.config.ConfigPlugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    /**
     * One listener per key, so addListener with an existing key replaces the earlier one. The map
     * is static and keeps listeners until removeListener is called.
     */
    private static Map<String, PluginListener> listeners = new HashMap<>();

    public interface PluginListener {
        void onStateChanged(boolean isSubscribed);
    }

    public static void subscribe(String tid) {
        // The flag is stored before notifying, so a listener that calls isSubscribed sees the new
        // value.
        ConfigPlugin.setPlugin(tid, true);
        notifyStateChanged(tid, true);
    }

    public static void unsubscribe(String tid) {
        ConfigPlugin.setPlugin(tid, false);
        notifyStateChanged(tid, false);
    }

    public static boolean isSubscribed(String tid) {
        return ConfigPlugin.getPluginByColumnId(tid, true);
    }

    public static void addListener(String key, PluginListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        listeners.put(key, listener);
    }

    public static void removeListener(String key) {
        listeners.remove(key);
    }

    public static void notifyStateChanged(String key, boolean isSubscribed) {
        // Only the listener under this exact key is called. subscribe and unsubscribe use the tid
        // as the key.
        PluginListener listener = listeners.get(key);
        if (listener != null) {
            listener.onStateChanged(isSubscribed);
        }
    }

    public static String getPluginInfo() {
        return ConfigPlugin.getPluginInfo();
    }

    public static void setPluginInfo(String pluginInfo) {
        ConfigPlugin.setPluginInfo(pluginInfo);
    }
}
