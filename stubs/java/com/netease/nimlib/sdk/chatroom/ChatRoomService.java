/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: chat rooms. A client
 * that is logged in enters a room and from then on receives the room's messages; the custom
 * attachment of each message is parsed by the parser registered with MsgService, as the SDK does
 * before it hands the message to the observers. Members' roles, black list and mutes are kept per
 * room.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatRoomService {
    /** SDK codes: 1000 not logged in, 404 no such room, 13003 put out of the room (black list). */
    private static final int CODE_NOT_LOGGED_IN = 1000;
    private static final int CODE_NO_ROOM = 404;
    private static final int CODE_IN_BLACK_LIST = 13003;

    private final Map<String, ChatRoomInfo> enteredRooms = new LinkedHashMap<>();
    private final Map<String, Integer> enterErrorCodes = new HashMap<>();
    private final Map<String, Map<String, ChatRoomMember>> members = new HashMap<>();

    public synchronized InvocationFuture<ChatRoomInfo> enterChatRoom(EnterChatRoomData data) {
        InvocationFuture<ChatRoomInfo> future = new InvocationFuture<>();
        String roomId = data == null ? null : data.getRoomId();
        int error = 0;
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            error = CODE_NOT_LOGGED_IN;
        } else if (roomId == null || roomId.length() == 0 || "0".equals(roomId)) {
            error = CODE_NO_ROOM;
        } else {
            ChatRoomMember self = members(roomId).get(account());
            if (self != null && self.isInBlackList()) {
                error = CODE_IN_BLACK_LIST;
            }
        }
        if (error != 0) {
            enterErrorCodes.put(String.valueOf(roomId), error);
            future.failed(error);
            return future;
        }
        enterErrorCodes.remove(roomId);
        ChatRoomInfo info = enteredRooms.get(roomId);
        if (info == null) {
            info = new ChatRoomInfo(roomId);
            enteredRooms.put(roomId, info);
        }
        observer().notifyStatus(new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        future.success(info);
        return future;
    }

    public synchronized void exitChatRoom(String roomId) {
        if (enteredRooms.remove(roomId) != null) {
            observer().notifyStatus(new ChatRoomStatusChangeData(roomId, StatusCode.UNLOGIN));
        }
    }

    /** Leaves every room, as a logout does. */
    public synchronized void exitAll() {
        for (String roomId : new java.util.ArrayList<>(enteredRooms.keySet())) {
            exitChatRoom(roomId);
        }
    }

    /** The code of the last failed attempt to enter the room, or 0. */
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrorCodes.get(roomId);
        return code == null ? 0 : code;
    }

    public synchronized boolean isInRoom(String roomId) {
        return enteredRooms.containsKey(roomId);
    }

    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        InvocationFuture<ChatRoomInfo> future = new InvocationFuture<>();
        ChatRoomInfo info = enteredRooms.get(roomId);
        if (info == null) {
            future.failed(CODE_NO_ROOM);
        } else {
            future.success(info);
        }
        return future;
    }

    public synchronized InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo update, boolean notify, Map<String, Object> extension) {
        InvocationFuture<Void> future = new InvocationFuture<>();
        ChatRoomInfo info = enteredRooms.get(roomId);
        if (info == null) {
            future.failed(CODE_NO_ROOM);
            return future;
        }
        if (update != null) {
            if (update.getName() != null) {
                info.setName(update.getName());
            }
            if (update.getAnnouncement() != null) {
                info.setAnnouncement(update.getAnnouncement());
            }
        }
        // The notify flag is ignored in this stub; when it is true, the SDK sends the room a
        // notification of the change.
        if (extension != null) {
            info.getExtension().putAll(extension);
        }
        future.success(null);
        return future;
    }

    /**
     * This stub checks no permission here or in the other mark and kick methods; in the SDK only
     * the room's creator or managers may change the black list, mutes and roles, and others get an
     * error code.
     */
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean add, MemberOption option) {
        ChatRoomMember member = member(option);
        member.setInBlackList(add);
        if (add && account().equals(option.getAccount())) {
            kickOut(option.getRoomId());
        }
        return done(member);
    }

    public synchronized InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean add, MemberOption option) {
        ChatRoomMember member = member(option);
        member.setMuted(add);
        return done(member);
    }

    public synchronized InvocationFuture<Void> markChatRoomTempMute(boolean add, long duration, MemberOption option) {
        // The mute never ends in this stub, since the duration is only tested for being positive;
        // the SDK lifts a temporary mute when the duration has passed.
        member(option).setMuted(add && duration > 0);
        return done((Void) null);
    }

    public synchronized InvocationFuture<ChatRoomMember> markChatRoomManager(boolean add, MemberOption option) {
        ChatRoomMember member = member(option);
        member.setMemberType(add ? MemberType.ADMIN : MemberType.NORMAL);
        return done(member);
    }

    public synchronized InvocationFuture<ChatRoomMember> markNormalMember(boolean add, MemberOption option) {
        ChatRoomMember member = member(option);
        member.setMemberType(add ? MemberType.NORMAL : MemberType.GUEST);
        return done(member);
    }

    /**
     * The extension is ignored in this stub, while the SDK passes it on in the kick notification.
     */
    public synchronized InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> extension) {
        members(roomId).remove(account);
        if (account().equals(account)) {
            kickOut(roomId);
        }
        return done((Void) null);
    }

    /**
     * The chat room server's push: a custom message pushed to the room reaches the observers only
     * while this client is in the room. Returns whether it was delivered.
     */
    public boolean receiveMessage(String roomId, String attachmentText) {
        synchronized (this) {
            if (!enteredRooms.containsKey(roomId)) {
                return false;
            }
        }
        MsgAttachmentParser parser = NIMClient.getService(MsgService.class).getCustomAttachmentParser();
        MsgAttachment attachment = parser == null ? null : parser.parse(attachmentText);
        observer().notifyMessages(Collections.singletonList(new ChatRoomMessage(roomId, attachmentText, attachment)));
        return true;
    }

    private void kickOut(String roomId) {
        if (enteredRooms.remove(roomId) != null) {
            observer().notifyKickOut(new ChatRoomKickOutEvent(roomId));
        }
    }

    private ChatRoomMember member(MemberOption option) {
        Map<String, ChatRoomMember> room = members(option.getRoomId());
        ChatRoomMember member = room.get(option.getAccount());
        if (member == null) {
            member = new ChatRoomMember();
            member.setRoomId(option.getRoomId());
            member.setAccount(option.getAccount());
            room.put(option.getAccount(), member);
        }
        return member;
    }

    private Map<String, ChatRoomMember> members(String roomId) {
        Map<String, ChatRoomMember> room = members.get(roomId);
        if (room == null) {
            room = new HashMap<>();
            members.put(roomId, room);
        }
        return room;
    }

    private static <T> InvocationFuture<T> done(T result) {
        InvocationFuture<T> future = new InvocationFuture<>();
        future.success(result);
        return future;
    }

    private static String account() {
        String account = NIMClient.getAccount();
        return account == null ? "" : account;
    }

    private static ChatRoomServiceObserver observer() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }
}
