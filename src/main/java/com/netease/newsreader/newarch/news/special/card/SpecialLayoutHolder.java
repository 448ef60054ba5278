/*
 * Binds a special-topic list item whose layout resource is chosen by the caller. Its title, single
 * image, three-picture strip and reporter line are filled through NewsItemViewBinder, all from the
 * same bean and callback. A share view, when the layout has one, forwards taps to the secondary
 * pager as event 1. The layout id is kept so callers can tell which layout this holder inflated.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.ThreePicsView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SpecialLayoutHolder extends BaseItemHolder<ISpecialBean> {
    /**
     * Same resource that is passed to the superclass constructor; read back only through
     * getLayoutRes.
     */
    private int layoutRes;

    public SpecialLayoutHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutRes, ItemDataProvider<ISpecialBean> provider) {
        super(glideRequests, parent, layoutRes, provider);
        this.layoutRes = layoutRes;
    }

    @Override
    public void bindData(ISpecialBean data) {
        super.bindData(data);
        // The row itself is disabled so the whole item does not take taps; the share view keeps
        // its own listener.
        itemView.setEnabled(false);

        View shareIV = findCachedView(R.id.jd);
        if (shareIV != null) {
            shareIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSecondaryPager() != null) {
                        getSecondaryPager().onItemBind(SpecialLayoutHolder.this, 1);
                    }

                }
            });
        }
        // Applied even when the chosen layout has no share view, in which case the reference
        // passed here is null.
        ThemeManager.getInstance().applyBackground(shareIV, R.drawable.b6);

        TextView titleTextView = findCachedView(R.id.cl);
        NewsItemViewBinder.bindTitle(titleTextView, data, getCallback());
        NTESImageView2 imageView2 = findCachedView(R.id.ch);
        NewsItemViewBinder.bindImage(getGlideRequests(), imageView2, data, getCallback());
        ThreePicsView threePicsView = findCachedView(R.id.dt);
        NewsItemViewBinder.bindThreePics(getGlideRequests(), threePicsView, data, getCallback());
        TextView reporterTextView = findCachedView(R.id.je);
        NewsItemViewBinder.bindReporter(reporterTextView, data, getCallback());
        NewsItemViewBinder.applyDefaultBackground(findCachedView(R.id.ee));
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
