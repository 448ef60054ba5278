/*
 * Shows banner pages as full-size, center-cropped image views and loads each image through the
 * given Glide request manager and item data provider. Item lists pass through a size-only diff
 * callback, so a refresh is signalled only when a list is null or the two sizes differ. When a
 * provider exists, items are matched by their image URL.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.base.BannerAdapter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

import java.util.List;

public class ImageListAdapter<T> extends BannerAdapter<T> {

    private ItemDataProvider<T> itemHelper;
    private GlideRequestManager glideRequests;

    /**
     * Only null lists or a size change count as a change: replacing 3 items with 3 different items
     * returns false.
     */
    private DiffCallback<T> diffCallback = new DiffCallback<T>() {
        @Override
        public boolean isChanged(List<T> oldItems, List<T> newItems) {
            boolean shouldRefresh = oldItems == null || newItems == null || oldItems.size() != newItems.size();
            return shouldRefresh;
        }
    };

    public ImageListAdapter(GlideRequestManager glideRequests,ItemDataProvider<T> provider) {
        this.itemHelper = provider;
        this.glideRequests = glideRequests;
    }

    @Override
    public void setItems(List<T> items) {
        setItems(items,diffCallback);
    }

    @Override
    public final void setItems(List<T> items, DiffCallback<T> diffCallback) {
        super.setItems(items, diffCallback);
    }

    @Override
    protected View createHolder(ViewGroup parent, int viewType) {
        NTESImageView2 iv = new NTESImageView2(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setPlaceholderSrc(R.drawable.nf);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The viewType argument is used as the item index, so the image is bound once, when the
        // view is created.
        NewsItemViewBinder.bindImage(glideRequests,iv, getItem(viewType), itemHelper);
        return iv;
    }

    /**
     * 根据点击连接判断两个Item是否是同一个
     */
    @Override
    protected boolean areItemsSame(T oldItem, T newItem) {
        // Without a provider, the comparison falls back to the base adapter's rule.
        return itemHelper == null ? super.areItemsSame(oldItem, newItem)
                : CollectionUtils.isEqual(itemHelper.getImageUrl(oldItem), itemHelper.getImageUrl(newItem));
    }

}
