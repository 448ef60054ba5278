/*
 * Keeps chat-room member records in RoomMembersCache in step with chat-room notification messages,
 * and tells registered observers when members enter or leave. handleNotification looks up each
 * target account of the room in the cache and passes that member to handleMemberChanged. That
 * method either notifies observers or updates the member's type, blacklist or mute flag, then
 * saves the member back. Observers live in one list on the shared instance from getInstance.
 */
package com.netease.mint.platform.nim.core;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员变化
 */
public class RoomMemberChangeManager {

    private static RoomMemberChangeManager instance;

    private List<RoomMemberChangedObserver> roomMemberChangedObservers = new ArrayList<>();

    private RoomMemberChangeManager() {
    }

    /**
     * Double-checked creation: the unlocked null test skips locking once the instance exists, and
     * the second test inside the lock, taken on NIMDispatcher's class object, stops two threads
     * that both saw null from each creating an instance.
     */
    public static RoomMemberChangeManager getInstance() {
        if (instance == null) {
            synchronized (NIMDispatcher.class) {
                if (instance == null)
                    instance = new RoomMemberChangeManager();
            }
        }
        return instance;
    }

    /**
     * 处理各种通知
     *
     */
    public void handleNotification(IMMessage message) {
        // The attachment is cast without a type check, so the message must be a chat-room
        // notification; messages with no attachment are ignored, and the session id serves as the
        // room id for the cache lookup.
        if (message.getAttachment() != null) {
            String roomId = message.getSessionId();
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            if (attachment.getTargets() != null) {
                List<String> accounts = attachment.getTargets();
                for (String account : accounts) {
                    // An account not held in the cache yields null, which handleMemberChanged
                    // skips, so no observer hears of it and nothing is saved.
                    ChatRoomMember member = RoomMembersCache.getInstance().getChatRoomMember(roomId, account);
                    handleMemberChanged(attachment.getType(), member);
                }
            }
        }
    }

    private void handleMemberChanged(NotificationType type, ChatRoomMember member) {
        if (member == null) {
            return;
        }

        // Only member in and exit reach observers; the other listed types change the cached member
        // in place, and unlisted types change nothing, yet every non-null member is saved
        // afterwards.
        switch (type) {
            case ChatRoomMemberIn:
                for (RoomMemberChangedObserver observer : roomMemberChangedObservers) {
                    observer.onRoomMemberIn(member);
                }
                break;
            case ChatRoomMemberExit:
                for (RoomMemberChangedObserver observer : roomMemberChangedObservers) {
                    observer.onRoomMemberExit(member);
                }
                break;
            case ChatRoomManagerAdd:
                member.setMemberType(MemberType.ADMIN);
                break;
            case ChatRoomManagerRemove:
                member.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomMemberBlackAdd:
                member.setInBlackList(true);
                break;
            case ChatRoomMemberBlackRemove:
                member.setInBlackList(false);
                break;
            case ChatRoomMemberMuteAdd:
                member.setMuted(true);
                break;
            case ChatRoomMemberMuteRemove:
                member.setMuted(false);
                member.setMemberType(MemberType.GUEST);
                break;
            case ChatRoomCommonAdd:
                member.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomCommonRemove:
                member.setMemberType(MemberType.GUEST);
                break;
            default:
                break;
        }

        //保存
        RoomMembersCache.getInstance().saveMember(member);
    }

    public interface RoomMemberChangedObserver {
        void onRoomMemberIn(ChatRoomMember member);

        void onRoomMemberExit(ChatRoomMember member);
    }

    /**
     * When register is true the observer is added once and a repeat is ignored; when false it is
     * removed; null is ignored either way.
     */
    public void registerRoomMemberChangedObserver(RoomMemberChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!roomMemberChangedObservers.contains(observer))
                roomMemberChangedObservers.add(observer);
        } else {
            roomMemberChangedObservers.remove(observer);
        }
    }

}
