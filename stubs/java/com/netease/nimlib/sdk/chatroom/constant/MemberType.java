/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the role of a chat
 * room member.
 */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST,
    NORMAL,
    ADMIN,
    CREATOR
}
