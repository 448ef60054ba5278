/*
 * Wraps one Room as an entry of the recommended list; the room may be null.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 推荐列表中的一项：一个直播间
 */
public class HomeData implements Serializable {
    private Room room;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
