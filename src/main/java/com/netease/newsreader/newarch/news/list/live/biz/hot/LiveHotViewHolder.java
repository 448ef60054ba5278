/*
 * Renders the live hot header: a pager of headline items with automatic scrolling, a special-ad
 * bar, and a subscription summary row with two entry buttons. bindData routes through
 * setLongClickListener, which binds the base pager and then each section from one LiveHotData. The
 * pager reads its pages from that data's headline list. position follows the pager through
 * onPageChanged, and the fragment calls markPosition and applyPendingPosition around a header
 * refresh so the shown page survives an insert.
 */
package com.netease.newsreader.newarch.news.list.live.biz.hot;

import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.exposure.HeadExposureTracker;
import com.netease.newsreader.newarch.base.exposure.ImpressionTracker;
import com.netease.newsreader.newarch.base.holder.BaseListHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSpecialAdBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubSummaryBean;
import com.netease.newsreader.newarch.news.list.live.biz.hot.ad.LiveSpecialAdListFragment;
import com.netease.newsreader.newarch.view.CommonNewsListHeaderViewPager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 直播热点（直播头条）——头部信息
 */

public class LiveHotViewHolder extends BaseListHolder {
    /**
     * Last page index reported by onPageChanged; markPosition reads it.
     */
    private int position;
    /**
     * Page to restore after an insert. -1 means nothing is pending, and applyPendingPosition
     * resets it to -1 after use.
     */
    private int pendingPosition = -1;

    private LinearLayout containerLayout;
    private View emptyView;
    private LinearLayout adLayout;

    @Override
    public void bindData(Object data) {
        setLongClickListener((LiveHotData) data);
    }

    @Override
    protected List getPagerItems(Object bean) {
        return getItems((LiveHotData) bean);
    }

    public LiveHotViewHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> newsListItemInfoProvider, ListItemRouter itemRouteListener) {
        super(glideRequestManager, parent, R.layout.oh, newsListItemInfoProvider, itemRouteListener);
        // The pager scrolls on its own with an interval of 3000. The 2.4 ratio is applied only
        // when the pager is a CommonNewsListHeaderViewPager.
        getPager().setAutoInterval(3000);
        getPager().setCanAutoScroll(true);
        if (getPager() instanceof CommonNewsListHeaderViewPager) {
            ((CommonNewsListHeaderViewPager) getPager()).setRatio(2.4f);
        }

        containerLayout = (LinearLayout) findCachedView(R.id.lx);
        emptyView = findCachedView(R.id.f3);
        adLayout = (LinearLayout) findCachedView(R.id.ar7);
    }

    public void setLongClickListener(LiveHotData data) {
        // The base binding runs even for null data; the early return then skips the three
        // sections.
        super.bindData(data);
        if (data == null) {
            return;
        }
        ThemeManager.getInstance().applyBackground(containerLayout, R.color.yi);

        bindList(data.getList());
        bindSpecialAds(data.getSpecialAds());
        bindSummary(data.getSummary());
    }

    private void bindSummary(LiveSubSummaryBean summaryBean) {
        View layoutMyLive = findCachedView(R.id.ar_);
        View btnTvMore = findCachedView(R.id.are);
        // Both entry buttons get new click handlers on every bind. Each handler opens a page and
        // reports its entrance name to Galaxy.
        layoutMyLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsRouter.openMySubscriptions(getContext());
                GalaxyEventReporter.reportEntrance("我的订阅");
            }
        });

        btnTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsRouter.openLiveSubsCategory(getContext());
                GalaxyEventReporter.reportEntrance("订阅更多");
            }
        });
        MyTextView tvMyLiveTitle = (MyTextView) findCachedView(R.id.ard);
        MyTextView tvTvLiving = (MyTextView) findCachedView(R.id.arc);
        MyTextView tvBtnMoreTv = (MyTextView) findCachedView(R.id.arh);
        // The living-count badge starts hidden and is shown only in the subscribed-and-live case
        // below.
        tvTvLiving.setVisibility(View.GONE);
        String defaultSummaryTitle = getStringById(R.string.k1);
        String defaultBtnTitle = getStringById(R.string.jz);
        // With no subscriptions the title is noSubsText, and with subscriptions but nothing live
        // it is noLivingText; each falls back to the default string when empty. Otherwise the live
        // count is shown with a fixed title.
        if (summaryBean != null) {
            if (summaryBean.getSubsNum() == 0) {  //无订阅
                String title = summaryBean.getNoSubsText();
                if (TextUtils.isEmpty(title)) {
                    title = defaultSummaryTitle;
                }
                tvMyLiveTitle.setText(title);
            } else {
                int livingNum = summaryBean.getSubsLivingNum();  //订阅直播数
                if (livingNum == 0) {  //有订阅无直播
                    String title = summaryBean.getNoLivingText();
                    if (TextUtils.isEmpty(title)) {
                        title = defaultSummaryTitle;
                    }
                    tvMyLiveTitle.setText(title);
                } else {  //有订阅有直播
                    tvTvLiving.setVisibility(View.VISIBLE);
                    // The count is capped at 999: 1500 live items show "999", and 12 shows "12".
                    tvTvLiving.setText(String.valueOf((livingNum > 999 ? 999 : livingNum)));
                    tvMyLiveTitle.setText(getStringById(R.string.k2));
                }
            }
            // The more-button text falls back to its default the same way when subsMoreText is
            // empty.
            String btnTitle = summaryBean.getSubsMoreText();
            if (TextUtils.isEmpty(btnTitle)) {
                btnTitle = defaultBtnTitle;
            }
            tvBtnMoreTv.setText(btnTitle);
        } else {
            // Without a summary, both texts use the resource defaults.
            tvMyLiveTitle.setText(defaultSummaryTitle);
            tvBtnMoreTv.setText(defaultBtnTitle);
        }
        // Theme drawables, colors and backgrounds are applied after the texts on each bind, so
        // every bind picks up the current theme's resources.
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.ara), R.drawable.ui);
        ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.arf), R.drawable.uh);
        ThemeManager.getInstance().applyTextColor(tvMyLiveTitle, R.color.yn);
        ThemeManager.getInstance().applyTextColor(tvTvLiving, R.color.ym);
        ThemeManager.getInstance().applyTextColor(tvBtnMoreTv, R.color.yn);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.arb), R.color.yo);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.arg), R.color.yo);
        ThemeManager.getInstance().applyBackgroundColor(findCachedView(R.id.ar9), R.color.u);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ar_), R.drawable.ao);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.are), R.drawable.ao);
        ThemeManager.getInstance().applyDividerDrawable((LinearLayoutCompat) findCachedView(R.id.ar9), R.drawable.cb);

        ThemeManager.getInstance().applyBackground(findCachedView(R.id.y1), R.drawable.er);
    }

    private String getStringById(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    public void markPosition() {
        // Copies the current page so it survives refreshHeader rebinding the pager.
        pendingPosition = position;
    }

    public void applyPendingPosition() {
        if (getPager() != null && pendingPosition != -1) {
            // Pages before the insert point keep their index and later ones move by one: pending 0
            // stays 0, and pending 2 becomes 3.
            getPager().setCurrentItemByNormalPos(pendingPosition < 1 ? pendingPosition : pendingPosition + 1);//第二位置插入后，后面的位置后移一位
            pendingPosition = -1;
        }
    }

    public void startAutoScroll() {
        getPager().startAutoScroll();
    }

    public void stopAutoScroll() {
        getPager().stopAutoScroll();
    }

    /**
     * Returns null when the data or its headline list is null. Otherwise it returns the same list
     * object, so items the fragment inserts into it appear as pages after a refresh.
     */
    protected List<IListBean> getItems(LiveHotData bean) {
        List<IListBean> list = null;
        if (bean != null && bean.getList() != null) {
            list = bean.getList();
        }
        return list;
    }

    @Override
    protected void onPageChanged(int lastPage) {
        super.onPageChanged(lastPage);
        // Stored for markPosition, so the fragment can restore this page after an insert.
        position = lastPage;
    }

    private void bindList(List<IListBean> list) {
        if (emptyView != null) {
            // The empty view is hidden when there are no headline items and shown when there are
            // some.
            if (list == null || list.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindSpecialAds(List<LiveSpecialAdBean> specialAds) {
        if (adLayout != null) {
            // Only the first ad is shown; a null first element hides the bar as if the list were
            // empty.
            if (specialAds == null || specialAds.isEmpty() || specialAds.get(0) == null) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
                final LiveSpecialAdBean ad = specialAds.get(0);
                String dayUrl = ad.getDayImageUrl();
                // An empty day image URL leaves the image view with whatever it already held.
                if (!TextUtils.isEmpty(dayUrl)) {
                    NTESImageView2 ntesImageView2 = (NTESImageView2) findCachedView(R.id.a_i);
                    ntesImageView2.setNoAnima(true);
                    ntesImageView2.loadImage(getGlideRequests(), dayUrl);
                }

                int count = ad.getCount();
                TextView tvSpecialTitle = (TextView) findCachedView(R.id.ar8);
                // A positive count is formatted into the title string; zero or a negative count
                // falls back to the fixed text.
                if (count > 0) {
                    tvSpecialTitle.setText(BaseApplication.getInstance().getString(R.string.k5, count));
                } else {
                    tvSpecialTitle.setText("直播");
                }
                // ad is final, so the click handler opens the collection of the ad bound at this
                // moment.
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveSpecialAdListFragment.launch(getContext(), ad.getCollectionId(), ad.getCollectionName());
                    }
                });

                ThemeManager.getInstance().applyBackground(adLayout, R.color.yk);
                ThemeManager.getInstance().applyTextColor(tvSpecialTitle, R.color.yj);
                // 4 dip is converted to pixels for the drawable padding.
                ThemeManager.getInstance().applyCompoundDrawablesWithPadding(tvSpecialTitle, (int) SystemUtils.dipToPx(getContext().getResources(), 4f), 0, 0, R.drawable.u7, 0);
            }
        }
    }

    @Override
    protected ImpressionTracker createPresenter() {
        return new HeadExposureTracker(new HolderDataSource() {
            @Override
            public boolean hasData() {
                // Exposure tracking counts the header as having data only when the pager exists
                // and the bound LiveHotData has some content.
                return getPager() != null && getData() != null && !((LiveHotData) getData()).isEmpty() && getData() instanceof LiveHotData;
            }
        });
    }
}
