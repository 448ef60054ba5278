/*
 * A YViewPager subclass that ignores scrollTo calls while scanScroll is false. Its position then
 * stays where it was until the flag is set back to true.
 */
package com.netease.mint.platform.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mint.platform.ui.viewpager.YViewPager;

public class CustomVerticalViewPager extends YViewPager {
    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so scrolling behaves normally until it is turned off.
     */
    private boolean scanScroll = true;

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll) {
            super.scrollTo(x, y);
        }
    }
}
