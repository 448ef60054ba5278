/*
 * Process-wide cache of chat room members, kept as a map from room id to a map from account to
 * member. Every method locks on the single instance, so reads and writes from different threads
 * don't interleave.
 */
package com.netease.mint.platform.nim.core;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存，按房间与账号保存
 */
public class RoomMembersCache {
    private static RoomMembersCache instance;
    private final Map<String, Map<String, ChatRoomMember>> members = new HashMap<>();

    public static synchronized RoomMembersCache getInstance() {
        if (instance == null) {
            instance = new RoomMembersCache();
        }
        return instance;
    }

    public synchronized ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> room = members.get(roomId);
        // Gives null for an unknown room or an unknown account.
        return room == null ? null : room.get(account);
    }

    public synchronized void saveMember(ChatRoomMember member) {
        // A member without a room id is dropped. A second save of the same account in a room
        // replaces the first.
        if (member == null || member.getRoomId() == null) {
            return;
        }
        Map<String, ChatRoomMember> room = members.get(member.getRoomId());
        if (room == null) {
            room = new HashMap<>();
            members.put(member.getRoomId(), room);
        }
        room.put(member.getAccount(), member);
    }
}
