/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: watches chat rooms:
 * incoming messages, this client's state in a room and being put out of one. Observers hear of
 * each event on the main thread.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the NIM SDK, where this is an interface that NIMClient.getService hands out and the SDK
 * feeds, this stub is a class whose package-private notify methods post each event to observers
 * through a main-thread Handler.
 */
public class ChatRoomServiceObserver {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        update(messageObservers, observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        update(statusObservers, observer, register);
    }

    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        update(kickOutObservers, observer, register);
    }

    void notifyMessages(List<ChatRoomMessage> messages) {
        notify(messageObservers, messages);
    }

    void notifyStatus(ChatRoomStatusChangeData data) {
        notify(statusObservers, data);
    }

    void notifyKickOut(ChatRoomKickOutEvent event) {
        notify(kickOutObservers, event);
    }

    private synchronized <T> void update(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private <T> void notify(final List<Observer<T>> list, final T event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> copy;
                synchronized (ChatRoomServiceObserver.this) {
                    copy = new ArrayList<>(list);
                }
                for (Observer<T> observer : copy) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
