/*
 * Delivers keyed events from any thread to listeners on the main thread. register and unregister
 * keep a copy-on-write list per key in a concurrent map; post picks the thread and deliver walks
 * that key's list. addListener, removeListener, dispatch and sendEvent are other names for these
 * calls. The single instance is built when the class loads.
 */
package com.netease.newsreader.framework.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide notifications by key. A listener registered for a key gets every event posted under
 * that key, on the main thread: at once when posted there, otherwise through the main looper.
 */
public class EventCenter {

    public interface EventListener<T> {
        void onEvent(String key, int arg1, int arg2, T data);
    }

    private static final EventCenter INSTANCE = new EventCenter();

    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<String, List<EventListener>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * A listener is kept once per key, however often it is registered.
     */
    public void register(String key, EventListener listener) {
        if (key == null || listener == null) {
            return;
        }
        // The unlocked get is the fast path. The second get under the lock stops two threads from
        // each putting a new list for the same key, where one of them would lose its listener.
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            synchronized (listeners) {
                list = listeners.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<EventListener>();
                    listeners.put(key, list);
                }
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addListener(String key, EventListener listener) {
        register(key, listener);
    }

    public void unregister(String key, EventListener listener) {
        if (key == null || listener == null) {
            return;
        }
        // An emptied list stays in the map, so later registrations for the key reuse it.
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void removeListener(String key, EventListener listener) {
        unregister(key, listener);
    }

    public void post(final String key, final Object data) {
        if (key == null) {
            return;
        }
        // On the main thread, listeners run before post returns; from other threads they run
        // later, after the main looper reaches the message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(key, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener list is looked up when this runs, not when posted, so a
                    // listener registered in between also gets the event.
                    deliver(key, data);
                }
            });
        }
    }

    public void dispatch(String key, Object data) {
        post(key, data);
    }

    public void sendEvent(String key, Object data) {
        post(key, data);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String key, Object data) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            return;
        }
        // The list is copy-on-write, so a listener may unregister itself while it is called.
        for (EventListener listener : list) {
            // arg1 and arg2 are always 0 for events sent through this class.
            listener.onEvent(key, 0, 0, data);
        }
    }
}
