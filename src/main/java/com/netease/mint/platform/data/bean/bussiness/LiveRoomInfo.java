/*
 * Base room payload holding the Room, the anchor User, an announcement and a pull URL.
 * AudienceLiveRoomInfo extends it.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

/**
 * @描述: 房间信息Bean
 */

public class LiveRoomInfo extends BaseBean {
    /**
     * These three fields are protected so subclasses can use them directly; pullUrl is private and
     * reached only through its accessors.
     */
    protected Room room;
    protected User anchor;
    protected String announcement;

    private String pullUrl;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public User getAnchor() {
        return anchor;
    }

    public void setAnchor(User anchor) {
        this.anchor = anchor;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }
}
