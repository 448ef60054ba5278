/*
 * Raw-typed holder that inflates a fixed filler layout and binds nothing beyond storing the bean.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.nt.topline.R;

/**
 * 填充的占位Holder
 */

public class PlaceholderHolder extends BaseHolder {
    public PlaceholderHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.ee);
    }
}
