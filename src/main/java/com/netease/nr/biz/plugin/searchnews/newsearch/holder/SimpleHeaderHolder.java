/*
 * Draws a group header row: when the bound item is a SimpleHeaderBean, its group title goes into
 * the text view and the themed background and text color are applied, while any other IListBean
 * leaves the row unchanged.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch.holder;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.list.group.SimpleHeaderBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SimpleHeaderHolder extends BaseHolder<IListBean> {
    public SimpleHeaderHolder(GlideRequestManager manager, ViewGroup parent) {
        super(manager, parent, R.layout.hh);
    }

    @Override
    public void bindData(IListBean data) {
        super.bindData(data);
        if (data instanceof SimpleHeaderBean) {
            SimpleHeaderBean header = (SimpleHeaderBean) data;
            MyTextView textView = findCachedView(R.id.a5y);
            // This second view receives only a themed drawable background and no data.
            View view = findCachedView(R.id.a5z);
            textView.setText(header.getGroupTitle());
            ThemeManager.getInstance().applyBackground(view, R.drawable.b5);
            ThemeManager.getInstance().applyTextColor(textView, R.color.night_ys);
        }
    }
}
