/*
 * Feeds the video list: one header slot always gets a banner holder, and each data row gets a
 * holder chosen by view type. Ad beans map to view types through BaseNewsListAdModel; types 9 and
 * 11 get ad holders, and every other type gets VideoItemViewHolder2. A single highlightPosition
 * decides which row shows the intro view; the caller sets or shifts it and must trigger rebinding
 * for the change to appear. Every bound row is also tagged with an ExposureRecord describing what
 * it shows.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel.AdActionInfoProvider;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoCardHolder;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoDefaultHolder;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.base.db.tableManager.BeanVideo.VideoBanner;
import com.nt.topline.R;

public class VideoListAdapter extends HeaderOnlyAdapter<IListBean, PagedBean<VideoBanner>> {

    /**
     * One instance is shared by every ad holder this adapter creates.
     */
    private AdActionInfoProvider viewHelper = new AdActionInfoProvider();

    /**
     * -1 is the "no highlighted row" value, since bound positions are not negative.
     */
    private int highlightPosition = -1;

    @Override
    public BaseHolder newHeaderHolder(GlideRequestManager requestHelper, ViewGroup parent, int headerType) {
        // There is only a default branch, so every header type gets the banner holder.
        switch (headerType) {
            default:
                return createBannerHolder(requestHelper, parent, headerType);
        }

    }

    public VideoListAdapter(GlideRequestManager requestHelper) {
        super(requestHelper);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager requestHelper, ViewGroup parent, int viewType) {
        // These numbers are the values getDataViewType returns for ads via getAdViewType. Any
        // other value, including -1 for a null item, gets the regular video holder.
        switch (viewType) {
            case 9:
                return new AdVideoDefaultHolder(requestHelper, parent, viewHelper);
            case 11:
                return new AdVideoCardHolder(requestHelper, parent, viewHelper);
            default:
                return new VideoItemViewHolder2(requestHelper, parent);
        }
    }

    public void setHighlightPosition(int pos) {
        highlightPosition = pos;
    }

    /**
     * Only decrements the stored value: there is no lower bound, and 0 becomes -1 (no highlight).
     * Nothing is redrawn until rows are rebound.
     */
    public void moveHighlightUp() {
        highlightPosition--;
    }

    @Override
    protected void bindItem(BaseHolder<IListBean> holder, int position) {
        // The view with id fe is set visible or gone in both branches so recycled holders don't
        // keep another row's state. The null checks cover holders whose layout lacks that view.
        super.bindItem(holder, position);
        View introV = holder.findCachedView(R.id.fe);
        if (position == highlightPosition) {
            NewsItemViewBinder.bindSpecialLabel(holder, null, null);
            if (introV != null)
                introV.setVisibility(View.VISIBLE);
        } else {
            if (introV != null)
                introV.setVisibility(View.GONE);
        }
        bindGalaxyTag(holder, position);
    }

    /*
     * 为曝光打点设置item view的tag
     */
    private void bindGalaxyTag(BaseHolder holder, int position) {
        // Positions outside the data range, or holders without an item view, get no tag.
        if (holder == null || holder.getItemView() == null || position < 0 || position >= getDataCount()) {
            return;
        }
        IListBean btd = getItem(position);
        if (btd == null) {
            return;
        }
        if (btd instanceof AdItemBean) {
            AdItemBean data = (AdItemBean) btd;
            // Ads are recorded with their refresh id, ad id and the kind "ad".
            holder.getItemView().setTag(R.id.ee, new ExposureRecord(data.getRefreshId(), data.getAdId(), "ad", position, ""));
        } else if (btd instanceof BeanVideo) {
            BeanVideo data = (BeanVideo) getItem(position);
            // Defaults to an empty string so the record never carries a null video id.
            String vid = "";
            if (!TextUtils.isEmpty(data.getVid())) {
                vid = data.getVid();
            }
            holder.getItemView().setTag(R.id.ee, new ExposureRecord(data.getRefreshId(), vid, "video", position, ""));
        }
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    public StubListHolder<VideoBanner, PagedBean<VideoBanner>> createBannerHolder(
            GlideRequestManager requestHelper, ViewGroup parent, int viewType) {
        // A click on a VideoBanner opens its video special when the banner has a special id, and
        // its web URL otherwise; the banner title is reported in both cases. Entrances of any
        // other type are ignored.
        return new VideoItemViewHolder(requestHelper, parent, new EntranceListener() {
            @Override
            public void openEntrance(Context context, int pos, IEntranceBean entrance) {
                if (entrance instanceof VideoBanner) {
                    VideoBanner banner = (VideoBanner) entrance;
                    String specialId = banner.getSpecialId();
                    if (LiveValueUtils.hasText(specialId)) {
                        // The context is taken from the header holder at click time, not from the
                        // context argument.
                        NewsRouter.openVideoSpecial(getHeaderHolder().getContext(), specialId);
                    } else {
                        NewsRouter.openWeb(getHeaderHolder().getContext(), banner.getUrl());
                    }
                    GalaxyEventReporter.reportVideoBannerEntrance(banner.getTitle());
                }
            }
        });
    }

    @Override
    public int getDataViewType(int dataPos) {
        IListBean data = getItem(dataPos);
        // A missing item maps to -1, which newHolder treats like a regular video row.
        if (data == null)
            return -1;
        else if (data instanceof AdItemBean) {
            return BaseNewsListAdModel.getAdViewType((AdItemBean) data);
        } else
            return super.getDataViewType(dataPos);
    }
}
