/*
 * Shows a cycling banner of images for a special-topic item, with the item's own bean as the first
 * page and its sub-items after it. The base CyclicPagerHolder drives the flow: it asks
 * getPagerItems for the page list, createAdapter for the adapter, and getPager and getIndicator
 * for the views, and it calls onItemClick when a page is tapped. Each page is a single image view
 * built by BannerPageFactory. A tap passes the bean shown on that page to the primary pager.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.newarch.base.BannerAdapter;
import com.netease.newsreader.newarch.base.holder.CyclicPagerHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.view.CyclicViewPager;
import com.netease.newsreader.newarch.view.IconPageIndicator;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class SpecialBannerHolder extends CyclicPagerHolder<SpecialDocBean, SpecialDocBean> {

    public SpecialBannerHolder(GlideRequestManager glideManager, ViewGroup parent, final ItemDataProvider<SpecialDocBean> listener) {
        super(glideManager, parent, R.layout.bl, listener);
        // Turns on automatic paging with an interval of 2000 for every banner this holder builds.
        getPager().setAutoInterval(2000);
        getPager().setCanAutoScroll(true);
    }

    @Override
    protected BannerAdapter<SpecialDocBean> createAdapter() {
        // The page callback from the base class becomes the image listener for every page the
        // factory creates.
        return new BannerPageFactory(getGlideRequests(), getPageCallback());
    }

    @Override
    protected List<SpecialDocBean> getPagerItems(SpecialDocBean bean) {
        // Flattens the bean into pages: the bean itself first, then each sub-item in order. A bean
        // with two sub-items gives three pages, and a null bean gives an empty list.
        List<SpecialDocBean> items = new ArrayList<>();
        if (bean != null) {
            items.add(bean); //第一张图

            List<SpecialDocBean> subItems = bean.getSubItems(); //剩余的图的Bean
            if (subItems != null && !subItems.isEmpty()) {
                items.addAll(subItems);
            }
        }
        return items;
    }

    @Override
    protected void onPageItemSelected(SpecialDocBean specialDocBean) {

    }

    @Override
    protected void onItemClick(SpecialDocBean specialDocBean) {
        // Passes the tapped page's bean to the primary pager with the value 2, the same value
        // SpecialListPagerHolder sends for its page taps. If there is no primary pager, the tap
        // does nothing.
        if (getPrimaryPager() != null) {
            getPrimaryPager().onItemBindWithData(this, specialDocBean, 2);
        }
    }

    @Override
    protected CyclicViewPager getPager() {
        return findCachedView(R.id.h2);
    }

    @Override
    protected IconPageIndicator getIndicator() {
        return findCachedView(R.id.h3);
    }

    @Override
    public void bindData(SpecialDocBean data) {
        super.bindData(data);
        // The row itself is disabled after binding, so taps come in through the pager pages and
        // onItemClick.
        itemView.setEnabled(false);

        //背景融入
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.h3), R.drawable.hl);
    }

    /**
     * Adapter that makes a new image view for each banner position, using the bean that getItem
     * returns for that position.
     */
    private static class BannerPageFactory extends BannerAdapter<SpecialDocBean> {

        private ItemDataProvider<SpecialDocBean> listener;
        private GlideRequestManager imageLoader;

        public BannerPageFactory(GlideRequestManager glideManager, ItemDataProvider<SpecialDocBean> listener) {
            this.listener = listener;
            this.imageLoader = glideManager;
        }

        @Override
        protected View createHolder(ViewGroup container, int position) {
            // Each page fills the container width, is center-cropped, uses ratio 3.0 and shows the
            // placeholder until bindImage loads the bean's picture through the shared
            // GlideRequestManager.
            RatioByWidthImageView view = new RatioByWidthImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setWHRatio(3.0f);
            view.setPlaceholderSrc(R.drawable.nf);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            NewsItemViewBinder.bindImage(imageLoader, view, getItem(position), listener);
            return view;
        }
    }
}
