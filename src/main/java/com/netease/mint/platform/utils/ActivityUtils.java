/*
 * Static view helpers that hold no state. They set margins, copy text to the clipboard, show or
 * hide the soft keyboard and generate view ids.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面相关的零散工具
 */
public class ActivityUtils {

    /**
     * Only MarginLayoutParams are changed, in place. The view shows the change only once the
     * params are set back on it or its layout is requested.
     */
    public static void setLeftMargin(ViewGroup.LayoutParams params, int margin) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
        }
    }

    public static void setRightMargin(ViewGroup.LayoutParams params, int margin) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
        }
    }

    /**
     * Sets the view's margins; with inDp the values are dp and are turned into pixels.
     */
    public static void setMargin(View view, boolean inDp, int left, int top, int right, int bottom) {
        // A null view, or one without margin params, is left unchanged.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (inDp) {
            Context context = view.getContext();
            // Each side goes through UIUtil.dip2px with the view's context.
            left = UIUtil.dip2px(context, left);
            top = UIUtil.dip2px(context, top);
            right = UIUtil.dip2px(context, right);
            bottom = UIUtil.dip2px(context, bottom);
        }
        params.setMargins(left, top, right, bottom);
        // Setting the params back makes the view lay out again with the new margins.
        view.setLayoutParams(params);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard's primary clip with plain text under a fixed label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Copies the text and shows the given hint. */
    public static void copyToClipboard(Context context, String text, String hint) {
        copyToClipboard(context, text);
        ToastUtil.show(context, hint);
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus comes first, because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT lets the system decline to show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** An activity that goes to the background closes its soft keyboard. */
    public static void onActivityStop(Activity activity) {
        // Hiding goes through the focused view, so with no focus nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            SoftKeyboardUtil.hideSoftInput(focus);
        }
    }

    public static int generateViewId() {
        // View.generateViewId is available from API level 17.
        return View.generateViewId();
    }
}
