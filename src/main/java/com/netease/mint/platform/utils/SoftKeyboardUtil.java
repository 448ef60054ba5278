/*
 * Detects the soft keyboard from layout changes and hides it on request. isKeyboardShown compares
 * the window's visible frame with the root view's height. setOnKeyboardChangeListener runs that
 * test on every global layout and reports only transitions. SoftKeyboardWatcher reuses the same
 * test.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的收起与显示监听
 */
public class SoftKeyboardUtil {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The input method service is reached through the view's context, and the view's window
        // token names the window whose keyboard is closed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the root view; the
     * listener hears only of changes.
     */
    public static void setOnKeyboardChangeListener(final View root, final OnKeyboardChangeListener listener) {
        if (root == null || listener == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a keyboard that is already open at the first layout pass is
            // reported as shown.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                boolean nowShown = isKeyboardShown(root);
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShown();
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            }
        });
    }

    static boolean isKeyboardShown(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // Example: root height 1920 and visible bottom 1100 leave 820 px covered, more than 480,
        // so the keyboard counts as shown; a 120 px navigation bar alone is not enough. A height
        // of 0 before layout counts as hidden.
        return screenHeight > 0 && screenHeight - visible.bottom > screenHeight / 4;
    }
}
