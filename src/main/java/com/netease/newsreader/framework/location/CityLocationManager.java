/*
 * Keeps one ChannelListener per slot in a concurrent map and passes each city change to all of
 * them. registerCallback writes the map and onChannelCityChanged reads it. Because the map is
 * concurrent, registering during a pass does not throw.
 */
package com.netease.newsreader.framework.location;

import com.netease.newsreader.framework.channel.ChannelManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per ad slot (key and type), the listener that follows city changes of the channels, and
 * tells them all when a channel's city changes.
 */
public class CityLocationManager {

    private static final CityLocationManager INSTANCE = new CityLocationManager();

    private final Map<String, ChannelManager.ChannelListener> callbacks = new ConcurrentHashMap<String, ChannelManager.ChannelListener>();

    public static CityLocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later listener for the same slot takes the place of the earlier one.
     */
    public void registerCallback(String key, String type, ChannelManager.ChannelListener listener) {
        // A null listener is ignored, so a slot's existing listener stays.
        if (listener != null) {
            // Key "ad" and type "banner" give the slot "ad_banner"; a null key becomes
            // "null_banner".
            callbacks.put(key + "_" + type, listener);
        }
    }

    public void onChannelCityChanged(String typeId, String name) {
        // The order of listeners is not defined. The iterator is weakly consistent, so a listener
        // added during the loop may or may not be called.
        for (ChannelManager.ChannelListener listener : callbacks.values()) {
            listener.onChannelCityChanged(typeId, name);
        }
    }
}
