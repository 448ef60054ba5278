/*
 * Shows short toasts. Every overload ends in show(Context, String, int), which drops calls that
 * have no context or empty text. The overloads without a context take it from AppConfig.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.widget.Toast;

import com.netease.mint.platform.callback.AppConfig;

/**
 * Toast 工具；空文本不提示
 */
public class ToastUtil {

    public static void show(String text) {
        show(AppConfig.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = AppConfig.getAppContext();
        // Checked here because the string resource must be resolved before delegating.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showFor(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        // The toast is always built from the application context, whatever kind of context the
        // caller passes.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
