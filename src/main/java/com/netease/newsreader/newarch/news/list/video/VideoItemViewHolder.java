/*
 * Binds a paged list item whose header follows the pager's selected entry and whose optional stub
 * shows a banner image. bindData forwards to bindData2, which runs the parent binding, then
 * applies theme colours and registers this holder as click listener. When a page is selected, the
 * source and title views are refilled from the page callback. Clicks open either the current pager
 * item or, from the banner, an entrance taken from the bound PagedBean.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.widget.TextView;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class VideoItemViewHolder extends StubListHolder implements View.OnClickListener {

    public VideoItemViewHolder(GlideRequestManager manager, ViewGroup parent, EntranceListener listener) {
        // Each holder builds its own VideoItemTextProvider and hands it to the parent.
        super(manager, parent, R.layout.lv, new VideoItemTextProvider(), listener);
    }

    @Override
    protected void bindContent(@Nullable Object contentData) {
        bindBanner((BeanVideo.VideoBanner) contentData);
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.bi;
    }

    protected void bindBanner(@Nullable BeanVideo.VideoBanner bannerData) {
        // Visible only if the banner has content and the PagedBean from getData() lists at least
        // one pager item; otherwise the stub is hidden and no image loads.
        boolean isVisible = !isEmptyContent(bannerData) && CollectionUtils.isNotEmpty(getPagerItems((PagedBean) getData()));
        setStubVisible(isVisible);
        if (isVisible) {
            NTESImageView2 bannerView = (NTESImageView2) findCachedView(R.id.i9);
            bannerView.loadImage(bannerData.getImage());
            // The listener is set only on a shown banner, which is what lets onClick's i9 branch
            // fire.
            bannerView.setOnClickListener(this);
        }
    }

    protected void bindItemData(Object itemData) {
        onPageItemSelected((IListBean) itemData);
    }

    public void bindData2(PagedBean data) {
        super.bindData(data);
        ThemeManager.getInstance().applyTextColor(getSourceView(), R.color.vi);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.g_), R.color.vh);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.ajh), R.color.vg);
        findCachedView(R.id.g_).setOnClickListener(this);
    }

    private TextView getSourceView() {
        return (TextView) findCachedView(R.id.tl);
    }

    @Override
    protected void onPageItemSelected(IListBean item) {
        // A null selection leaves the source and title views unchanged.
        if (item == null) {
            return;
        }

        getSourceView().setText(getPageCallback().getTitle(item));
        NewsItemViewBinder.bindTitle(getTitleView(), item, getPageCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_: {
                // The pager's normal current index picks the item, and the result of getItemAt is
                // cast to IListBean.
                onItemClick((IListBean) getItemAt(getPager().getNormalCurrentItem()));
                break;
            }
            case R.id.i9: {
                // Nothing opens without a listener; when present it is cast to EntranceListener
                // and the PagedBean's entrance to IEntranceBean.
                if (getNewsListener() != null) {
                    ((EntranceListener) getNewsListener()).openEntrance(getContext(), 0, (IEntranceBean) ((PagedBean) getData()).getEntrance());
                }
                break;
            }
        }
    }

    @Override
    public void bindData(PagedBean data) {
        bindData2(data);
    }
}
