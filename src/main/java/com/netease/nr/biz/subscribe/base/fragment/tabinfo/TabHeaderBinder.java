/*
 * Base for binding header data to the header view; it holds the context, the Glide request manager
 * and the header layout resource given at construction, plus the latest data. BaseTabInfoFragment
 * inflates getLayoutRes and calls bindView with the result. It then calls setData on each response
 * and release when its view is destroyed.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.netease.newsreader.newarch.glide.GlideRequestManager;

/**
 * header控件绑定
 */
public abstract class TabHeaderBinder<HD> {
    private HD data;
    private Context context;
    private GlideRequestManager imageLoader;
    private int layoutRes;//header布局资源
    public TabHeaderBinder(Context context, GlideRequestManager requestManager,int layoutRes) {
        this.context = context;
        this.imageLoader = requestManager;
        this.layoutRes = layoutRes;
    }
    public GlideRequestManager getImageLoader() {
        return imageLoader;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setData(@NonNull HD data) {
        // Only stores the data; updating the views is left to subclasses.
        this.data = data;
    }

    public HD getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public abstract void release();

    public abstract void bindView(View headerView);
}
