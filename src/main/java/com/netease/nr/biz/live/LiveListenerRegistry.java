/*
 * Keeps a process-wide static list of LiveListener objects in an unsynchronized ArrayList. add
 * appends even duplicates, and remove takes out one equal entry; LiveListener declares no methods.
 */
package com.netease.nr.biz.live;

import java.util.ArrayList;
import java.util.List;

public class LiveListenerRegistry {

    private static final List<LiveListener> listeners;

    static {
        listeners = new ArrayList<>();
    }

    public static void addListener(LiveListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(LiveListener listener) {
        listeners.remove(listener);
    }

    public interface LiveListener {

    }

}
