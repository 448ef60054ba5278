package com.netease.newsreader.framework.channel;

/**
 * The news channels (columns) whose content depends on a chosen city.
 */
public class ChannelManager {

    /**
     * Hears that the city of a channel changed; typeId is the channel's id, name the new city.
     */
    public interface ChannelListener {
        void onChannelCityChanged(String typeId, String name);
    }
}
