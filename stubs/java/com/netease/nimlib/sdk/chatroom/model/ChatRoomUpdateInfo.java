/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the changes to make to
 * a chat room's info.
 */
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomUpdateInfo {
    private String name;
    private String announcement;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
