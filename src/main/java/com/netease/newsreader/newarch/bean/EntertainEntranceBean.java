/*
 * Gson-filled, read-only holder with no setters; every field may be null, or 0 for collectionId,
 * when the JSON omits it.
 */
package com.netease.newsreader.newarch.bean;

import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;

import java.util.List;

/**
 * Head ads of the entertainment column: a channel ad (text, image, collection) and live rooms.
 */
public class EntertainEntranceBean implements IGsonBean, IPatchBean {

    private String channelAdvText;
    private String channelAdvImage1;
    private int collectionId;
    private String collectionName;
    /**
     * Rooms reuse LiveItemBean, the bean of the live list, not MintLiveEntranceBean.
     */
    private List<LiveItemBean> roomList;

    public String getChannelAdvText() {
        return channelAdvText;
    }

    public String getChannelAdvImage1() {
        return channelAdvImage1;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public List<LiveItemBean> getRoomList() {
        return roomList;
    }
}
