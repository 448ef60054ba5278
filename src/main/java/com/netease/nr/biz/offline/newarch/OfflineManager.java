/*
 * Static event hub for offline downloading. It keeps two listener sets: offline lifecycle (start,
 * finish, progress) and read actions (column id and position). Each notify or dispatch call goes
 * to every listener in the matching set. CopyOnWriteArraySet iterates over a snapshot, so
 * listeners can be added or removed while a loop runs, and one removed mid-loop may still get the
 * current call.
 */
package com.netease.nr.biz.offline.newarch;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 离线调度
 */

public class OfflineManager {
    public static void notifyStart() {
        for (OfflineListener listener : offlineListeners) {
            listener.onOfflineStart();
        }
    }

    public static void notifyFinish() {
        // OfflineDownloader's onOfflineFinish sets its cancelled flag, so this call stops a
        // running download at its next item or channel.
        for (OfflineListener listener : offlineListeners) {
            listener.onOfflineFinish();
        }
    }

    public static void notifyProgress(int progress) {
        for (OfflineListener listener : offlineListeners) {
            listener.onOfflineProgress(progress);
        }
    }

    private static CopyOnWriteArraySet<ReadActionListener> readListeners = new CopyOnWriteArraySet<>();
    private static CopyOnWriteArraySet<OfflineListener> offlineListeners = new CopyOnWriteArraySet<>();


    public static void addOfflineListener(OfflineListener listener) {
        // The set keeps each listener once, so adding it twice does not double its calls.
        if (!offlineListeners.contains(listener)) {
            offlineListeners.add(listener);
        }
    }

    public static void removeOfflineListener(OfflineListener listener) {
        offlineListeners.remove(listener);
    }

    public interface OfflineListener {
        void onOfflineStart();

        void onOfflineFinish();

        void onOfflineProgress(int percent);
    }

    public static void dispatchReadAction(String columnId, int position) {
        for (ReadActionListener listener : readListeners) {
            listener.onReadAction(columnId, position);
        }
    }

    public static void addReadListener(ReadActionListener listener) {
        if (!readListeners.contains(listener)) {
            readListeners.add(listener);
        }
    }

    public static void removeReadListener(ReadActionListener listener) {
        readListeners.remove(listener);
    }

    public interface ReadActionListener {
        void onReadAction(String columnId, int position);
    }

}
