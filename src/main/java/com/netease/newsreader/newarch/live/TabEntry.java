/*
 * Pairs a tab title with the Fragment shown for it. Both values are set once in the constructor
 * and are only read afterwards.
 */
package com.netease.newsreader.newarch.live;

import android.support.v4.app.Fragment;

/**
 * 标签Entry
 */
public class TabEntry {

    private String title;
    private Fragment fragment;

    public TabEntry(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return this.title;
    }

    public Fragment getFragment() {
        return this.fragment;
    }
}
