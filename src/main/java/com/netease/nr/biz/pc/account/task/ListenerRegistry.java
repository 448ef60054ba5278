package com.netease.nr.biz.pc.account.task;

import java.util.LinkedList;
import java.util.List;

/**
 * A global static list of listeners with no duplicates, notified in the order they were added.
 */
public class ListenerRegistry {

    public interface Listener {
        void onNotify();
    }

    private static List<Listener> listeners = new LinkedList<>();

    /**
     * Duplicates are detected with equals(), so the same listener is never added twice.
     */
    public static void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(Listener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * A listener that adds or removes itself from inside onNotify changes the list during the
     * loop, and the iterator then throws ConcurrentModificationException.
     */
    public static void notifyLogin() {
        if (listeners.size() > 0) {
            for (Listener listener : listeners) {
                listener.onNotify();
            }
        }
    }
}
