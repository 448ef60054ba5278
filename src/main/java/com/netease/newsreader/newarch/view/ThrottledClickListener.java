/*
 * Passes a click to onSingleClick only if more than 1000 ms have passed since the last accepted
 * click. Dropped clicks don't restart that window, and the first click always passes.
 */
package com.netease.newsreader.newarch.view;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        if ((currentClickTime - lastClickTime) > 1000) {
            lastClickTime = currentClickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
