/*
 * FrameLayout that detects the soft keyboard on each global layout pass. It compares the display
 * height with the bottom of the window's visible frame. An inner listener on the view tree
 * observer records the keyboard height and reports visibility and height to an optional
 * OnKeyboardListener. The listener is re-registered on attach and removed on detach.
 */
package com.netease.mint.platform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 自定义键盘布局类
 *
 */
public class KeyboardLayout extends FrameLayout {

    private OnKeyboardListener keyboardListener;
    // 键盘是否显示
    private boolean keyboardVisible = false;
    // 键盘高度
    private int keyboardHeight = 0;
    // 软键盘状态监听
    private final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener();

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 监控软键盘状态
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps exactly one registration on the attached observer,
        // including after the registration made in the constructor.
        getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        super.onDetachedFromWindow();
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * 0 means the display height has not been read yet; once read, it is cached and reused.
         */
        int screenHeight = 0;

        private int getScreenHeight() {
            if (screenHeight > 0)
                return screenHeight;

            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeight = wm.getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            // 当前布局的底部（输入法键盘显示后的底部）
            Rect r = new Rect();
            ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int height = getScreenHeight();
            // 获取键盘高度
            final int diffHeight = height - r.bottom;

            boolean visible = false;
            // Example: display height 1920 and visible bottom 1100 give a difference of 820. That
            // exceeds 1920 / 5 = 384, so the keyboard counts as shown. A difference of 120 counts
            // as hidden.
            if (Math.abs(diffHeight) > screenHeight / 5) {
                visible = true;
                // Updated only while the keyboard is shown, so getKeyboardHeight keeps the last
                // shown height after the keyboard hides.
                keyboardHeight = diffHeight;
            }

            // 通知键盘状态改变事件
            keyboardVisible = visible;
            // Called on every layout pass with the raw difference, including repeated hidden
            // states where the value is not a keyboard height.
            if (keyboardListener != null)
                keyboardListener.onKeyboardChanged(visible, diffHeight);
        }
    }

    public interface OnKeyboardListener {

        /**
         * 键盘显示或隐藏变化时调用
         *
         * @param keyboardVisible 键盘是否显示
         * @param keyboardHeight  键盘高度
         */
        void onKeyboardChanged(boolean keyboardVisible, int keyboardHeight);

    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    public OnKeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
