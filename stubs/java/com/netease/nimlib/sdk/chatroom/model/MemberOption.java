/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: names the member of a
 * room that an operation is for.
 */
package com.netease.nimlib.sdk.chatroom.model;

public class MemberOption {
    private final String roomId;
    private final String account;

    public MemberOption(String roomId, String account) {
        this.roomId = roomId;
        this.account = account;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }
}
