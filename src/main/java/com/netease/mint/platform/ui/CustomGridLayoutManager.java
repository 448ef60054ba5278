/*
 * A LinearLayoutManager, vertical by default, whose vertical scrolling can be switched off with
 * setScrollEnabled. It scrolls only when the flag is true and the base manager also allows it.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomGridLayoutManager extends LinearLayoutManager{

    /**
     * Defaults to true, so scrolling works until it is disabled.
     */
    private boolean scrollEnabled = true;

    public CustomGridLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return scrollEnabled && super.canScrollVertically();
    }
}
