/*
 * Callback for a click on an ad item, given the view and its AdItemBean.
 */
package com.netease.nr.biz.comment.callback;

import android.view.View;

import com.netease.newsreader.newarch.bean.AdItemBean;

public interface AdClickListener {
    void onAdClick(View view, AdItemBean adItemBean);
}
