/*
 * Tab content factory that gives TabHost one view built ahead of time: whatever tag is asked for,
 * the stored view comes back, so each tab needs its own instance.
 */
package com.netease.nr.biz.plugin.wocao;

import android.view.View;
import android.widget.TabHost;

class ScreenshotFragment$2 implements TabHost.TabContentFactory {
    final ScreenshotFragment fragment;
    final View contentView;

    ScreenshotFragment$2(ScreenshotFragment fragment, View view) {
        this.fragment = fragment;
        this.contentView = view;
    }

    @Override
    public View createTabContent(String tag) {
        return this.contentView;
    }
}
