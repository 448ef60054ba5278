/*
 * Ties a list to the subscription state of one plugin key in PluginManager. register adds this
 * holder as that key's listener, state changes are forwarded to the PluginStateListener, and
 * unregister removes the holder and drops the listener.
 */
package com.netease.newsreader.newarch.news.list.base;

import com.netease.nr.biz.news.list.plugin.PluginManager;

public class NewsListPluginHolder implements PluginManager.PluginListener {
    private String pluginKey;
    private PluginStateListener listener;

    public NewsListPluginHolder(String key, PluginStateListener listener) {
        this.pluginKey = key;
        this.listener = listener;
    }

    public boolean isExtraVisible() {
        return PluginManager.isSubscribed(pluginKey);
    }

    public void register() {
        PluginManager.addListener(pluginKey, this);
    }

    /**
     * Clearing the listener makes any later onStateChanged do nothing.
     */
    public void unregister() {
        PluginManager.removeListener(pluginKey);
        listener = null;
    }

    @Override
    public void onStateChanged(boolean subscribed) {
        if (listener != null) {
            listener.onEnabledChanged(subscribed);
        }
    }

    public interface PluginStateListener {
        void onEnabledChanged(boolean enabled);
    }
}
