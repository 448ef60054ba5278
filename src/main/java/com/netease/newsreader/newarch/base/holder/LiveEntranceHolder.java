/*
 * Binds a live-entrance row made of a rotating ad banner and a block of exactly three entrance
 * items. The banner layout is hidden for a null bean, a hidden banner or an empty ad list.
 * Otherwise the shared binder sets its first ad image and placeholder and builds one child view
 * per ad. The entrance block is hidden unless the bean holds exactly three items, which fill three
 * fixed views in list order.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.newsreader.newarch.bean.LiveEntranceBean;
import com.netease.newsreader.newarch.bean.MintLiveEntranceBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.OtherEntranceItemController;
import com.netease.newsreader.newarch.news.list.entertainment.EntertainmentViewBinder;
import com.netease.newsreader.newarch.news.list.entertainment.LiveAdItemBean;
import com.netease.newsreader.newarch.view.CyclicFrameLayout;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.R;

import java.util.List;

public class LiveEntranceHolder extends WapPortalHolder<LiveEntranceBean> {

    private EntertainmentViewBinder liveAdapter;

    public LiveEntranceHolder(GlideRequestManager glideRequests, ViewGroup parent, ItemDataProvider callback, OtherEntranceItemController listener) {
        super(glideRequests, parent, R.layout.n5, callback, listener);
        // One binder is kept per holder and reused for banner and entrance on every bind.
        liveAdapter = new EntertainmentViewBinder(getContext(), glideRequests, listener);
    }


    @Override
    public void bindData(LiveEntranceBean item) {
        super.bindData(item);

        // A hidden banner is not rebound; its layout is hidden so a recycled row shows no earlier banner views.
        if (item != null && !item.isBannerHidden()) {
            bindBanner(item);
        } else {
            findCachedView(R.id.an9).setVisibility(View.GONE);
        }
        bindEntrance(item);
    }

    private void bindBanner(LiveEntranceBean item) {
        LinearLayout adViewLayout = (LinearLayout) findCachedView(R.id.an9);
        List<LiveAdItemBean> adList = item.getAdList();
        if (adList == null || adList.isEmpty()) {
            adViewLayout.setVisibility(View.GONE);
        } else {
            adViewLayout.setVisibility(View.VISIBLE);

            liveAdapter.loadBackground(adViewLayout, R.color.yk);

            // A tap anywhere on the banner runs the click of the frame's current child; this
            // listener is replaced on every bind.
            adViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CyclicFrameLayout frameLayout = (CyclicFrameLayout) v.findViewById(R.id.ana);
                    if (frameLayout != null) {
                        frameLayout.performCurrentClick();
                    }
                }
            });
            NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.an_);
            // Only the first ad supplies the static image.
            liveAdapter.bindAdImage(imageView, adList.get(0));
            liveAdapter.loadPlaceholder((ImageView) findCachedView(R.id.anb), R.drawable.t8);
            CyclicFrameLayout frameLayout = (CyclicFrameLayout) findCachedView(R.id.ana);
            frameLayout.setShowTime(5000);
            View[] adViews = new View[adList.size()];
            int index = 0;
            // 每个广告视图以从1开始的序号创建
            for (LiveAdItemBean adItemBean : adList) {
                // The array slot is taken before the argument is evaluated. With three ads, slots
                // 0, 1 and 2 get views numbered 1, 2 and 3.
                adViews[index++] = liveAdapter.createAdView(index, adItemBean);
            }
            frameLayout.setChildViews(adViews);
        }
    }

    private void bindEntrance(LiveEntranceBean item) {
        View container = findCachedView(R.id.anc);
        if (item == null) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            List<MintLiveEntranceBean> mintLiveList = item.getMintLiveList();
            // Any count other than three, such as two or four, hides the block the same way a null
            // list does.
            if (mintLiveList == null || mintLiveList.size() != 3) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            } else {

                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }

                // Positions 0 to 2 follow list order, one fixed view per item.
                liveAdapter.bindMintLiveView(findCachedView(R.id.rz), 0, mintLiveList.get(0));
                liveAdapter.bindMintLiveView(findCachedView(R.id.s0), 1, mintLiveList.get(1));
                liveAdapter.bindMintLiveView(findCachedView(R.id.s1), 2, mintLiveList.get(2));
            }
        }
    }

}
