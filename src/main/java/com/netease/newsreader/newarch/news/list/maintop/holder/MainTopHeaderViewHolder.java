/*
 * Binds a MainTopExtraBean to a header row built on stub layout R.layout.om. The row shows either
 * an unread count or a last-update time, fills a CyclicFrameLayout with one inflated TextView per
 * article title, and applies theme colors. bindContent casts its data and hands it to bindExtra,
 * which first runs the superclass bind and then fills the stub's views. Subclasses decide through
 * initStub whether view R.id.gi is hidden. The articleViews array is kept between calls, so
 * refreshColors can recolor the rotating titles after each bind and whenever the stub's colors are
 * applied.
 */
package com.netease.newsreader.newarch.news.list.maintop.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.maintop.bean.MainTopExtraBean;
import com.netease.newsreader.newarch.news.list.maintop.util.MainTopUtils;
import com.netease.newsreader.newarch.view.CyclicFrameLayout;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public abstract class MainTopHeaderViewHolder extends StubListHolder {
    /**
     * Attached to the whole item view in bindExtra, but only when the bean has at least one
     * article.
     */
    private View.OnClickListener clickListener;

    /**
     * returning true hides the view R.id.gi
     */
    protected abstract boolean initStub();

    public MainTopHeaderViewHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<IListBean> dataHelper, ListItemRouter animator, View.OnClickListener clickListener) {
        super(requestManager, parent, dataHelper, animator);
        this.clickListener = clickListener;
    }

    @Override
    public void bindContent(Object data) {
        // A non-MainTopExtraBean throws ClassCastException here; null passes the cast, and
        // bindExtra then does nothing beyond the superclass bind.
        bindExtra((MainTopExtraBean) data);
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.om;
    }

    /**
     * Holds the title views from the last bind that had articles; it stays null until such a bean
     * arrives, and refreshColors reads it.
     */
    private View[] articleViews;

    public void bindExtra(MainTopExtraBean bean) {
        super.bindContent(bean);
        if (bean != null) {
            CyclicFrameLayout cyclicScrollView = (CyclicFrameLayout) findCachedView(R.id.ar6);

            MyTextView title2 = (MyTextView) findCachedView(R.id.aro);
            MyTextView title1 = (MyTextView) findCachedView(R.id.arp);
            if (bean.getArticles() != null && !bean.getArticles().isEmpty()) {
                // With zero unread, the count view is hidden and the title uses R.string.ko with
                // formatHourMinute of the ptime, which gives its HH:mm for today or 00:00 for any
                // other day.
                if (bean.getUnread() == 0) {
                    title2.setVisibility(View.GONE);
                    title1.setText(BaseApplication.getInstance().getString(R.string.ko, MainTopUtils.formatHourMinute(bean.getPtime())));
                } else {
                    title2.setVisibility(View.VISIBLE);
                    title2.setText(String.valueOf(bean.getUnread()));
                    title1.setText(BaseApplication.getInstance().getString(R.string.kn));
                }
                // The array has one slot per article, but a slot is assigned only when that
                // article's title is non-empty; each view is inflated with no parent.
                articleViews = new View[bean.getArticles().size()];
                for (int i = 0; i < articleViews.length; i++) {
                    TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.on, null);
                    String articleTitle = bean.getArticles().get(i).getTitle();
                    if (!TextUtils.isEmpty(articleTitle)) {
                        view.setText(articleTitle);
                        articleViews[i] = view;
                    }
                }
                getItemView().setOnClickListener(clickListener);
                cyclicScrollView.setShowTime(3000);
                cyclicScrollView.setChildViews(articleViews);
            }
            // This runs on every non-null bind, with or without articles, so R.id.gi always
            // follows the subclass's current answer.
            if (initStub()) {
                findCachedView(R.id.gi).setVisibility(View.GONE);
            } else {
                findCachedView(R.id.gi).setVisibility(View.VISIBLE);
            }
            refreshColors();
        }
    }

    @Override
    protected void applyStubColors(View stub) {
        // Recoloring here as well keeps the header views in line with the theme whenever the
        // stub's own colors are reapplied.
        super.applyStubColors(stub);
        refreshColors();
    }

    /**
     * Applies the current theme's resources to the item background, icon R.id.ar3, both title
     * views, and three more views by background color, then to every stored article view.
     */
    private void refreshColors() {
        ThemeManager tm = ThemeManager.getInstance();

        tm.applyBackground(getItemView(), R.drawable.b6);
        tm.applyImageDrawable(((ImageView) findCachedView(R.id.ar3)), R.drawable.yj);
        tm.applyTextColor(((TextView) findCachedView(R.id.aro)), R.color.k0);
        tm.applyTextColor(((TextView) findCachedView(R.id.arp)), R.color.k1);

        tm.applyBackgroundColor(findCachedView(R.id.ee), R.color.k2);
        tm.applyBackgroundColor(findCachedView(R.id.gb), R.color.k3);
        tm.applyBackgroundColor(findCachedView(R.id.gi), R.color.k4);

        // Guarded because articleViews is still null until a bean with articles has been bound.
        if (articleViews != null && articleViews.length != 0) {
            for (View view : articleViews) {
                tm.applyTextColor((TextView) view, R.color.jz);
            }
        }
    }
}
