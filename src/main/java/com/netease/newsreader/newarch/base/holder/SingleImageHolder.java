/*
 * Binds a news item with one image, a count and a video icon on top of what NewsItemHolder binds,
 * finishing with bindSkipContent on the holder.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

public class SingleImageHolder extends NewsItemHolder {

    /**
     * Unlike the sibling holders, this one has no default layout, so every caller must supply the
     * layout id.
     */
    public SingleImageHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, resId, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), itemData, getCallback());
        NewsItemViewBinder.bindCount(findCachedView(R.id.gy), itemData, getCallback());
        // Passes false as the last flag, where EditorListHolder passes true to the same helper.
        NewsItemViewBinder.bindVideoIcon((ImageView) findCachedView(R.id.dx), itemData, getCallback(), false);
        NewsItemViewBinder.bindSkipContent(this, itemData, getCallback());
    }
}
