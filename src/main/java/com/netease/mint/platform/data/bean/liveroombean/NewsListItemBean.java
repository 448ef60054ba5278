/*
 * A room recommended in the news list: id, name and cover, read-only once parsed from JSON.
 */
package com.netease.mint.platform.data.bean.liveroombean;

/**
 * 资讯推荐中的一个直播间
 */
public class NewsListItemBean {
    private int roomId;
    private String roomName;
    private String cover;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCover() {
        return cover;
    }
}
