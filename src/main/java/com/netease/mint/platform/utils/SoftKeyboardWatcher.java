/*
 * Tracks keyboard visibility per root view, showing or hiding an input bar and passing the new
 * state to a callback. register attaches one global-layout listener per root and keeps it in the
 * map, so unregister can detach exactly that listener. A second register for the same root is
 * ignored until unregister.
 */
package com.netease.mint.platform.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.mint.platform.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听键盘弹起收起，切换输入模式：键盘弹起时回调 true，收起时回调 false
 */
public class SoftKeyboardWatcher {
    private final Map<View, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    /**
     * Watches the root view; the input bar is the view shown while typing, and the callback gets
     * the new input mode on each change.
     */
    public void register(final View root, final View inputBar, final Callback<Boolean> callback) {
        if (root == null || callback == null || listeners.containsKey(root)) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Mirrors the last reported state and starts false, so the first layout with the
            // keyboard open counts as a change.
            private boolean inputMode;

            @Override
            public void onGlobalLayout() {
                boolean shown = SoftKeyboardUtil.isKeyboardShown(root);
                if (shown != inputMode) {
                    inputMode = shown;
                    if (inputBar != null) {
                        // GONE rather than INVISIBLE, so the bar takes no space while the keyboard
                        // is closed.
                        inputBar.setVisibility(shown ? View.VISIBLE : View.GONE);
                    }
                    callback.callBack(shown);
                }
            }
        };
        listeners.put(root, listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void unregister(View root) {
        ViewTreeObserver.OnGlobalLayoutListener listener = listeners.remove(root);
        if (root != null && listener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
