/*
 * Keeps one static, process-wide list of OnBundleListener instances with no duplicates, and hands
 * each Bundle passed to notifyBundleChanged to every registered listener in the order they
 * registered.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;

import java.util.ArrayList;

public class BundleListenerRegistry {
    private static final ArrayList<OnBundleListener> sListeners = new ArrayList<OnBundleListener>();

    public static void register(OnBundleListener listener) {
        // Registering the same listener twice is a no-op, so it is notified once per change.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregister(OnBundleListener listener) {
        sListeners.remove(listener);
    }

    public static void notifyBundleChanged(Bundle bundle) {
        final ArrayList<OnBundleListener> list = sListeners;
        for (OnBundleListener listener : list) {
            listener.onBundle(bundle);
        }
    }

    public interface OnBundleListener {
        void onBundle(Bundle bundle);
    }
}
