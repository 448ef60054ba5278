/*
 * Value for one header ad entry of the entertainment column; it has no setters. The first
 * constructor fills the collection fields, the second fills the live-room fields, and type says
 * which set applies. Fields of the other kind keep their defaults, null or 0, so readers must
 * check type first.
 */
package com.netease.newsreader.newarch.news.list.entertainment;

import com.netease.newsreader.newarch.bean.IEntranceOtherBean;

import java.io.Serializable;

/**
 * One entry of the entertainment column's header ads. Type 1 is a collection ad with its text;
 * type 0 is a live room with its status, live type, id and name. Both carry the image.
 */
public class LiveAdItemBean implements IEntranceOtherBean, Serializable {

    private String channelAdvImage1;
    private String channelAdvText;
    private int collectionId;
    private String collectionName;
    private int liveStatus;
    private int liveType;
    private int roomId;
    private String roomName;
    /**
     * Set by the caller of either constructor; neither constructor checks that it matches the
     * fields it fills.
     */
    private int type;

    public LiveAdItemBean(String channelAdvImage1, String channelAdvText, int collectionId, String collectionName, int type) {
        this.channelAdvImage1 = channelAdvImage1;
        this.channelAdvText = channelAdvText;
        this.collectionId = collectionId;
        this.collectionName = collectionName;
        this.type = type;
    }

    /**
     * Leaves channelAdvText, collectionId and collectionName at null and 0.
     */
    public LiveAdItemBean(String channelAdvImage1, int liveStatus, int liveType, int roomId, String roomName, int type) {
        this.channelAdvImage1 = channelAdvImage1;
        this.liveStatus = liveStatus;
        this.liveType = liveType;
        this.roomId = roomId;
        this.roomName = roomName;
        this.type = type;
    }

    public String getChannelAdvImage1() {
        return channelAdvImage1;
    }

    public String getChannelAdvText() {
        return channelAdvText;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getType() {
        return type;
    }
}
