package com.netease.newsreader.newarch.news.list.maintop.util;

import com.netease.nr.base.activity.BaseApplication;

public class MainTopConstants {
    /**
     * Read once when the class loads, in pixels, truncated to int.
     */
    public static final int itemSpacing = (int) BaseApplication.getInstance().getResources().getDimension(2131361944);

    /**
     * Scroll distance, in pixels, over which the top bar fades into the second one: twice the spacing.
     */
    public static final int TOP_BAR_FADE_DISTANCE = itemSpacing * 2;
}
