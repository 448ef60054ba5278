/*
 * A Serializable live room record filled from server replies and edited through setters; yxRoomId
 * is the chat room id, kept apart from roomId.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 直播间
 */
public class Room implements Serializable {
    /**
     * The room's server id; it stays 0 when the reply leaves it out, since the field has no other
     * default.
     */
    private int roomId;
    /** 聊天室 id */
    private int yxRoomId;
    private String name;
    private String liveCoverUrl;
    private String city;
    private int onlineUserCount;
    /**
     * Gson maps this by the field name isLiving, while the accessors are named isLiving and
     * setLiving.
     */
    private boolean isLiving;

    public int getRoomId() {
        return roomId;
    }

    /** Returns this room, so a room can be built in one expression. */
    public Room setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public int getYxRoomId() {
        return yxRoomId;
    }

    public void setYxRoomId(int yxRoomId) {
        this.yxRoomId = yxRoomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }

    public void setOnlineUserCount(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }
}
