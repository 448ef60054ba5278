/*
 * Lays out one to four images in up to two rows for a special-topic bean, using the bean itself as
 * the first image and its sub-items as the rest. bindData first uses the item count to decide
 * whether the second row shows and what ratio each image gets. It then binds each image slot to
 * its item or hides the slot. Items after the fourth are not shown. Each visible image passes its
 * own bean to the primary pager when tapped.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题显示4张宫格两排图集模块
 */

public class SpecialImageGridHolder extends BaseItemHolder<SpecialDocBean> {

    public SpecialImageGridHolder(GlideRequestManager glideManager, ViewGroup parent, final ItemDataProvider<SpecialDocBean> listener) {
        super(glideManager, parent, R.layout.bj, listener);
    }

    @Override
    public void bindData(final SpecialDocBean bean) {
        super.bindData(bean);
        itemView.setEnabled(false);
        // Container of the second row; it is shown only when there are three or more items.
        View item2ImageLayout = findCachedView(R.id.ib);

        RatioByWidthImageView image1 = findCachedView(R.id.i_);
        RatioByWidthImageView image2 = findCachedView(R.id.ia);
        RatioByWidthImageView image3 = findCachedView(R.id.ic);
        RatioByWidthImageView image4 = findCachedView(R.id.id);
        // With a null bean this list is empty, so the block below is skipped and the views keep
        // the state from their previous bind.
        List<SpecialDocBean> items = new ArrayList<>();
        if (bean != null) {
            items.add(bean); //第一张图

            List<SpecialDocBean> subItems = bean.getSubItems(); //剩余的图的Bean
            if (subItems != null && !subItems.isEmpty()) {
                items.addAll(subItems);
            }
        }
        if (items != null && !items.isEmpty()) {
            RatioByWidthImageView[] images = new RatioByWidthImageView[]
                    {image1, image2, image3, image4};

            // Ratios by count: one item fills the row at 3.0, and two items share it at 2.0 each.
            // Three items put two at 2.0 in the first row and the third alone at 3.0 in the
            // second. Four or more items use 2.0 for all four slots.
            if (items.size() == 1) { //1张图
                item2ImageLayout.setVisibility(View.GONE);
                image1.setWHRatio(3.0f);

            } else if (items.size() == 2) { //2张图
                item2ImageLayout.setVisibility(View.GONE);
                image1.setWHRatio(2.0f);
                image2.setWHRatio(2.0f);

            } else if (items.size() == 3) { //3张图
                item2ImageLayout.setVisibility(View.VISIBLE);
                image1.setWHRatio(2.0f);
                image2.setWHRatio(2.0f);
                image3.setWHRatio(3.0f);

            } else { //4张以上图
                item2ImageLayout.setVisibility(View.VISIBLE);
                image1.setWHRatio(2.0f);
                image2.setWHRatio(2.0f);
                image3.setWHRatio(2.0f);
                image4.setWHRatio(2.0f);
            }
            // Slots whose index is below the item count are shown and bound, and the rest become
            // GONE. With 3 items image4 is hidden, and with 6 items only the first four appear.
            for (int i = 0; i < images.length; i++) {
                RatioByWidthImageView image = images[i];
                if (i < items.size()) {
                    image.setVisibility(View.VISIBLE);

                    final SpecialDocBean item = items.get(i);
                    NewsItemViewBinder.bindImage(getGlideRequests(), image, item, getCallback());
                    // Each listener captures its own item, and the value 3 matches the one
                    // SpecialCardPairHolder sends for card taps.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(getPrimaryPager() != null)
                            {
                                getPrimaryPager().onItemBindWithData(SpecialImageGridHolder.this, item, 3);
                            }
                        }
                    });
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        }
    }
}
