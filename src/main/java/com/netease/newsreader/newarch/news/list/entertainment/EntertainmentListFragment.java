/*
 * Entertainment channel list whose header is a LiveEntranceHolder fed by a LiveEntranceBean. That
 * bean combines the list items, extra entries, and cached header ads. Each incoming list passes
 * through preProcessData, which stores the first item's header ads and mint live data through
 * EntertainmentDataCache; buildLiveEntranceBean reads the ads back from that cache. All header
 * taps go to one OtherEntranceItemController. Type 1 ad items open a special collection list, and
 * type 0 items with live type 0 open a live room. Mint live entrances open a mint room and report
 * taps at positions 0 to 2.
 */
package com.netease.newsreader.newarch.news.list.entertainment;

import android.content.Context;
import android.view.ViewGroup;
import com.netease.mint.platform.utils.LiveRoomNavigator;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.LiveEntranceHolder;
import com.netease.newsreader.newarch.bean.IEntranceOtherBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.LiveEntranceBean;
import com.netease.newsreader.newarch.bean.MintLiveEntranceBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.base.OtherEntranceItemController;
import com.netease.newsreader.newarch.news.list.live.biz.hot.ad.LiveSpecialAdListFragment;

import com.netease.util.number.NumberUtils;
import java.util.List;

/**
 * Desc: 娱乐频道列表页
 */

public class EntertainmentListFragment extends BaseNewsListExtraFragment {

    @Override
    protected Object createAdData() {
        // The header bean is rebuilt from the cache on every call, and may be null.
        return buildLiveEntranceBean();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    /**
     * Every header view type gets a LiveEntranceHolder wired to a newly created entrance listener.
     */
    @Override
    protected NewsListAdapter<LiveEntranceBean> createAdapter() {
        return new NewsListAdapter<LiveEntranceBean>(getRequestManager()) {
            @Override
            public BaseHolder<LiveEntranceBean> newHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
                LiveEntranceHolder holder = new LiveEntranceHolder(glideRequestManager, parent, new NewsListItemInfoProvider(), getEntranceListener());
                return holder;
            }
        };
    }

    protected LiveEntranceBean buildLiveEntranceBean() {
        LiveEntranceBean entranceBean = null;
        // No header bean is built while the list adapter is null or empty.
        if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            List<LiveAdItemBean> headAdData = EntertainmentDataCache.getCachedHeadAds();
            List<IListBean> mItems = buildListWithAds();
            // With no list items, the cached ads are dropped as well, so the bean carries no ads.
            if (mItems == null || mItems.isEmpty()) {
                headAdData = null;
            }
            entranceBean = new LiveEntranceBean(buildListWithAds(), getExtraEntries(), headAdData, null);
            // An empty bean is turned into null, so callers receive null rather than an empty
            // header bean.
            if (entranceBean.isEmpty()) {
                entranceBean = null;
            }
        }
        return entranceBean;
    }

    @Override
    protected void preProcessData(List list) {
        super.preProcessData(list);
        // Requires a non-empty list whose first element is a NewsItemBean. An empty list throws
        // IndexOutOfBoundsException, and another element type throws ClassCastException.
        EntertainmentDataCache.cacheEntertainmentData((NewsItemBean) list.get(0));
    }

    /**
     * 其他入口监听
     */
    protected OtherEntranceItemController getEntranceListener() {
        return new OtherEntranceItemController() {
            @Override
            public void openOtherEntrance(Context context, int position, IEntranceOtherBean bean) {
                if (context != null && bean != null) {
                    if (bean instanceof LiveAdItemBean) {
                        LiveAdItemBean itemBean = (LiveAdItemBean) bean;
                        if (itemBean.getType() == 1) {//专题
                            LiveSpecialAdListFragment.launch(context,itemBean.getCollectionId(),itemBean.getCollectionName());
                        } else if (itemBean.getType() == 0) {//直播
                            // Only live type 0 opens a room; other live types do nothing on tap.
                            if (itemBean.getLiveType() == 0) {
                                NewsRouter.openLive(context, String.valueOf(itemBean.getRoomId()));
                            }
                        }
                    } else if (bean instanceof MintLiveEntranceBean) {
                        MintLiveEntranceBean mintBean = (MintLiveEntranceBean) bean;
                        LiveRoomNavigator.openLiveRoom(context, NumberUtils.parseInt(mintBean.getLiveId()), mintBean.getImageUrl());
                        // removeItemAt only reports the tap for positions 0 to 2 and leaves the
                        // list unchanged.
                        removeItemAt(position);
                    }
                }
            }

        };
    }

    /**
     * Positions above 2, and negative ones, are not reported.
     */
    private void removeItemAt(int position) {
        switch (position) {
            case 0:
                GalaxyEventReporter.reportEntrance("娱乐薄荷入口1");
                break;
            case 1:
                GalaxyEventReporter.reportEntrance("娱乐薄荷入口2");
                break;
            case 2:
                GalaxyEventReporter.reportEntrance("娱乐薄荷入口3");
                break;
            default:
                break;
        }
    }
}
