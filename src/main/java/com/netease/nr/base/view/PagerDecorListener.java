/*
 * Page-change listener for a ViewPager that also takes timed ticks, draws over the pager, resets
 * and receives a ThemeManager.
 */
package com.netease.nr.base.view;

import android.graphics.Canvas;
import android.support.v4.view.ViewPager;

import com.netease.util.theme.ThemeManager;

public interface PagerDecorListener extends ViewPager.OnPageChangeListener, TimedCallback {

    void onDraw(ViewPager pager, Canvas canvas);

    void onReset();

    void setImageLoader(ThemeManager imageLoader);
}
