/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: watches incoming
 * messages outside chat rooms.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers are only added to and removed from this list, and nothing here ever calls them, so
 * they never hear of a message. The real SDK delivers incoming messages to the observers
 * registered here.
 */
public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            if (!receiveObservers.contains(observer)) {
                receiveObservers.add(observer);
            }
        } else {
            receiveObservers.remove(observer);
        }
    }
}
