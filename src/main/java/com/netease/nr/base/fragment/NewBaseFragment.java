/*
 * Base fragment that builds its view, sends network requests and tracks how long the page is
 * visible. onCreate records the page entry and starts a DurationTimer, which the resume, stop and
 * hide callbacks resume and pause. Requests sent through sendRequest are tagged with the fragment
 * so onDestroy can cancel them together. Subclasses supply their view through createContentView
 * and can wrap it in a container from createContainer.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.activity.RecentLogRecorder;
import com.netease.nr.base.view.TabletContainer;
import com.netease.util.fragment.NewLoaderFragment;

/**
 * 基础类
 */
public abstract class NewBaseFragment<D> extends NewLoaderFragment<D> {

    private GlideRequestManager imageLoader;
    /**
     * Started in onCreate, resumed in onResume, and paused in onStop and while the fragment is
     * hidden.
     */
    private DurationTimer statsTracker = new DurationTimer();

    protected DurationTimer getClassName(){
        return statsTracker;
    }

    public GlideRequestManager getImageLoader() {
        // Created on first use and reused after that.
        if (this.imageLoader == null) {
            this.imageLoader = GlideHelper.with(this);
        }
        return this.imageLoader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEnter();

        getClassName().start(System.currentTimeMillis());
    }

    protected TabletContainer createContainer(ViewGroup container) {
        return null;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Final, so every subclass goes through this path. With a TabletContainer the content is
     * inflated into it and the container becomes the root; otherwise the content view is returned
     * as is, which is null if createContentView is not overridden.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TabletContainer tabletContainer = createContainer(container);
        View root;
        if (tabletContainer != null) {
            root = tabletContainer;
            View contentView = createContentView(inflater, tabletContainer, savedInstanceState);
            tabletContainer.addView(contentView);
        } else {
            root = createContentView(inflater, container, savedInstanceState);
        }
        return root;
    }

    public void sendRequest(final BaseNetRequest request){
        if (request != null) {
            // Untagged requests get this fragment as tag so onDestroy's cancelAll(this) can reach
            // them; a request that already has a tag keeps it.
            if (request.getTag() == null) {
                request.attachTag(this);
            }
            VolleyManager.addRequest((Request) request);
        }
    }

    private void logPageEnter() {
        // Records the class name with getPageName, which is empty unless a subclass overrides it.
        RecentLogRecorder.record(getClass().getSimpleName(), getPageName());
    }

    /**
     * 返回页面名
     */
    protected String getPageName(){
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        getClassName().resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getClassName().pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            getClassName().pause();
        } else {
            getClassName().resume();
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the parent class tears down.
        VolleyManager.cancelAll(this);
        super.onDestroy();
    }
}
