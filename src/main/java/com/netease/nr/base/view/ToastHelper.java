/*
 * Builds toasts from a custom layout with one text view. Every show method ends in
 * makeToast(Context, String, int), which inflates the layout, sets the text and wraps the view in
 * a Toast. String resource ids are resolved through the BaseApplication instance, not the passed
 * context.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

/**
 *
 * Toast tool for base
 *
 */
public class ToastHelper {


    private static LayoutInflater getInflater(Context context) {
        // Inflates with the application context, whatever context is passed in.
        return LayoutInflater.from(context.getApplicationContext());
    }


    public static void showToast(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int msgId) {
        // The message id is resolved by BaseApplication, so a null context still works here.
        showToast(context, BaseApplication.getInstance().getString(msgId));
    }

    public static Toast makeToast(Context context, int msgResId, int duration) {
        return makeToast(context,BaseApplication.getInstance().getString(msgResId),duration);
    }

    public static Toast makeToast(Context context, String msg, int duration) {
        // From API 21 on, the caller's context is used unless it is null. Below API 21 it is
        // always replaced by the application instance.
        if (Build.VERSION.SDK_INT >= 21) {
            if (context == null) {
                context = BaseApplication.getInstance();
            }
        } else {
            context = BaseApplication.getInstance();
        }
        // Inflated with a null root, so the toast view has no parent layout params.
        View contentView = getInflater(context).inflate(R.layout.toast_view, null);
        TextView msgText = (TextView) contentView.findViewById(R.id.toast_text);
        msgText.setText(msg);

        return makeToast(context, contentView, duration);
    }


    public static Toast makeToast(Context context, View contentView, int duration) {
        // Only view and duration are set. Gravity and offsets stay at the Toast defaults.
        Toast toast = new Toast(context);
        toast.setView(contentView);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeToast(Context context, View contentView) {
        // Uses the short duration by default.
        return makeToast(context, contentView, Toast.LENGTH_SHORT);
    }

    /**
     * show, showTextToast and showToastRes are aliases that all end in showToast with a short
     * duration.
     */
    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, int msgId) {
        showToast(context, msgId);
    }

    public static void showTextToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showToastRes(Context context, int msgId) {
        showToast(context, msgId);
    }
}
