/*
 * Base for per-list helpers that the list page creates, starts and stops; start and stop are empty
 * hooks for subclasses.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Extra content for one list, named by the list's tag; start and stop follow the list page.
 * This base adds nothing.
 */
public class NewsListPresenter {

    /**
     * Weak, so the presenter doesn't keep a destroyed page alive; getFragment returns null once
     * the fragment is collected.
     */
    private final WeakReference<Fragment> fragmentRef;
    private final String tag;

    public NewsListPresenter(Fragment fragment, String tag) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.tag = tag;
    }

    protected Fragment getFragment() {
        return fragmentRef.get();
    }

    public String getTag() {
        return tag;
    }

    public void start() {
    }

    public void stop() {
    }
}
