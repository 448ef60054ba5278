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
     * A listener may add or remove itself from inside onNotify; the loop walks a copy of the
     * list, so such changes take effect from the next notification.
     */
    public static void notifyLogin() {
        if (listeners.size() > 0) {
            for (Listener listener : new LinkedList<>(listeners)) {
                listener.onNotify();
            }
        }
    }
}
