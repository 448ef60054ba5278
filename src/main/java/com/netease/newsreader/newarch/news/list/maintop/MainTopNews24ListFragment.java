/*
 * Shows the 24-hour headline list with a shrinking header and two stacked top bars that cross-fade
 * as the list scrolls. Raw responses go through transform into processResponse, which marks where
 * each day starts by comparing neighbouring items, including the last item already in the adapter.
 * A scroll listener on the RecyclerView drives two steps. updateDateFromFirstVisibleItem writes
 * the first visible item's formatted date into both bars. updateTopBarOnScroll turns the estimated
 * scroll offset into bar alpha, status bar colour and header height. A refresh that brings items
 * also posts the "main_top_extra_bean" event that MainTopNewsListFragment listens for.
 */
package com.netease.newsreader.newarch.news.list.maintop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureFacade;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.SharedCacheStrategy;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.maintop.adapter.MainTopAdapter;
import com.netease.newsreader.newarch.news.list.maintop.util.MainTopConstants;
import com.netease.newsreader.newarch.news.list.maintop.util.MainTopUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.StatusBarUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * 24小时要闻列表
 */

public class MainTopNews24ListFragment<HD> extends NewarchNewsListFragment {

    private View headerView;
    private View topBarView;
    private View secondTopBarView;
    private View dateContainer;
    private View secondDateContainer;
    private TextView dateText;
    private TextView secondDateText;
    private LinearLayoutManager layoutManager;
    /**
     * Header height before any shrinking; zero means it has not been captured yet, and it is read
     * on the first scroll.
     */
    private int originalHeaderHeight;
    /**
     * Maps an adapter position to the height its view had when last seen as the first visible
     * child; computeScrollOffset sums these to estimate how far the list has scrolled.
     */
    private Dictionary<Integer, Integer> scrollItemHeights = new Hashtable<>();
    /**
     * Reference date passed to MainTopUtils.formatDate; it is set once when the fragment is built
     * and never changed afterwards.
     */
    private Date currentDate = new Date();
    /**
     * Created in onCreate, so the scroll callbacks that recolour the status bar depend on onCreate
     * having run first.
     */
    private StatusBarTint statusBarHelper;

    @Override
    protected ExposureFacade createReporter() {
        return new ExposureFacade(new FragmentHost() {
            @Override
            public String getColumnId() {
                return GalaxyUtils.buildColumnPath(BaseApplication.getInstance().getString(R.string.lb), "24小时要闻", "");
            }
        });
    }

    @Override
    protected String buildUrl(String url, int startId, int stepSize) {
        return buildUrlWithTime(url, startId, stepSize, 1, 0);
    }

    /**
     * Returns false, so onViewCreated turns pull-to-refresh off for this list unless a subclass
     * overrides this to return true.
     */
    protected boolean dismissFloatAd() {
        return false;
    }

    @Override
    public Object transform(Object o) {
        // The raw response is cast to a news item list and sent through processResponse, so the
        // day-start flags are set before the adapter sees the data.
        List<NewsItemBean> newsItemBeanList = (List<NewsItemBean>) o;
        return processResponse(newsItemBeanList);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    protected NewsListAdapter<HD> createAdapter() {
        return new MainTopAdapter<>(getRequestManager());
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object o, boolean isRefresh, boolean successed) {
        List<NewsItemBean> newsItemBeanList = (List<NewsItemBean>) o;
        // Goes through this class's updateAdapterDataList override, so a refresh also posts the
        // extra-bean event and sets the first date.
        updateAdapterDataList(adapter, newsItemBeanList, isRefresh, successed);
    }

    @Override
    protected int getLayoutId() {
        return com.nt.topline.R.layout.g6;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        GalaxyEventReporter.reportDu(GalaxyUtils.buildColumnPath(com.netease.nr.base.activity.BaseApplication.getInstance().getString(R.string.lb), "24小时要闻", ""));
        // The cast requires the hosting activity to be a FragmentActivity; reset runs before
        // super.onCreate so the status bar starts in its default state.
        statusBarHelper = StatusBarTint.with((FragmentActivity) getActivity());
        statusBarHelper.reset();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NewsColumnModel.setDefaultColumnName("24小时要闻");
        setPullRefreshEnabled(dismissFloatAd());
        initTopBarViews(view);
        // Kept so scroll callbacks can ask for the first visible position; the cast assumes the
        // list uses a LinearLayoutManager.
        layoutManager = (LinearLayoutManager) (getRecyclerView().getLayoutManager());
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event: the date first, then bar fading, header resizing and
                // status bar colour.
                updateDateFromFirstVisibleItem();
                updateTopBarOnScroll();
            }
        });
    }

    @Override
    protected ViewStubHolder createStateView(View rootView) {
        return createDefaultStateView(rootView);
    }

    protected ViewStubHolder createDefaultStateView(View emptyView) {
        return super.createStateView(emptyView);
    }

    @Override
    protected CacheStrategy createCacheStrategy(String cacheKey) {
        // The cache key is ignored; every instance uses the one SharedCacheStrategy.
        return SharedCacheStrategy.getInstance();
    }

    @Override
    protected boolean shouldRefresh(Object data) {
        // The shared cache never expires, so an empty cached list is what sends the first request.
        return isEmptyData(data);
    }

    private void initTopBarViews(View view) {

        View.OnClickListener backClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchEvent(1, null);
            }
        };

        /* -begin- 顶部操作栏 */
        headerView = view.findViewById(com.nt.topline.R.id.wk);
        // Sets the starting height; updateTopBarOnScroll later captures this as
        // originalHeaderHeight and shrinks the header from it.
        headerView.getLayoutParams().height = MainTopUtils.getHeaderHeight();

        topBarView = view.findViewById(com.nt.topline.R.id.wm);
        // The date container starts hidden and unlikeNews shows it once a date is known.
        topBarView.findViewById(com.nt.topline.R.id.wh).setVisibility(View.INVISIBLE);
        dateContainer = topBarView.findViewById(com.nt.topline.R.id.wh);
        dateText = (TextView) topBarView.findViewById(com.nt.topline.R.id.wj);
        View back = topBarView.findViewById(com.nt.topline.R.id.wg);
        back.setOnClickListener(backClick);

        if (StatusBarTint.isSupported()) {
            // With a tinted status bar, the date and back views are pushed down by the status bar
            // height so they are not drawn under it.
            dateContainer.setPadding(dateContainer.getPaddingLeft(), dateContainer.getPaddingTop() + StatusBarTint.getStatusBarHeight(), dateContainer.getPaddingRight(), dateContainer.getPaddingBottom());
            back.setPadding(back.getPaddingLeft(), back.getPaddingTop() + StatusBarTint.getStatusBarHeight(), back.getPaddingRight(), back.getPaddingBottom());
        }

        // The second bar is set up the same way as the first, because updateTopBarOnScroll
        // cross-fades the two and both must show the same content.
        secondTopBarView = view.findViewById(com.nt.topline.R.id.wl);
        secondTopBarView.findViewById(R.id.wh).setVisibility(View.INVISIBLE);
        secondDateContainer = secondTopBarView.findViewById(com.nt.topline.R.id.wh);
        secondDateText = (TextView) secondTopBarView.findViewById(com.nt.topline.R.id.wj);
        View secondBack = secondTopBarView.findViewById(com.nt.topline.R.id.wg);
        secondBack.setOnClickListener(backClick);

        if (StatusBarTint.isSupported()) {
            secondDateContainer.setPadding(secondDateContainer.getPaddingLeft(), secondDateContainer.getPaddingTop() + StatusBarTint.getStatusBarHeight(), secondDateContainer.getPaddingRight(), secondDateContainer.getPaddingBottom());
            secondBack.setPadding(secondBack.getPaddingLeft(), secondBack.getPaddingTop() + StatusBarTint.getStatusBarHeight(), secondBack.getPaddingRight(), secondBack.getPaddingBottom());
        }
        /* -end- 顶部操作栏*/

    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View rootView) {
        super.applyTheme(manager, rootView);
        manager.applyBackgroundColor(rootView, com.nt.topline.R.color.jy);

        // 顶部操作栏颜色
        manager.applyBackground(rootView.findViewById(com.nt.topline.R.id.wn), com.nt.topline.R.color.jv);
        applyNightTheme(rootView.findViewById(com.nt.topline.R.id.wm));
        applyDayTheme(rootView.findViewById(com.nt.topline.R.id.wl));
    }

    private void applyNightTheme(View topContainer) {
        ThemeManager manager = ThemeManager.getInstance();

        manager.applyImageDrawable((ImageView) topContainer.findViewById(com.nt.topline.R.id.wf), com.nt.topline.R.drawable.yg);
        manager.applyImageDrawable((ImageView) topContainer.findViewById(com.nt.topline.R.id.wg), com.nt.topline.R.drawable.ze);
        manager.applyImageDrawable((ImageView) topContainer.findViewById(com.nt.topline.R.id.wi), com.nt.topline.R.drawable.yh);
        manager.applyTextColor((TextView) topContainer.findViewById(com.nt.topline.R.id.wj), R.color.jw);
    }

    private void applyDayTheme(View topContainer) {
        ThemeManager manager = ThemeManager.getInstance();

        manager.applyImageDrawable((ImageView) topContainer.findViewById(com.nt.topline.R.id.wf), com.nt.topline.R.color.jy);
        manager.applyImageDrawable((ImageView) topContainer.findViewById(com.nt.topline.R.id.wg), com.nt.topline.R.drawable.zf);
        manager.applyImageDrawable((ImageView) topContainer.findViewById(R.id.wi), com.nt.topline.R.drawable.yi);
        manager.applyTextColor((TextView) topContainer.findViewById(R.id.wj), R.color.jx);
    }

    private void updateDateFromFirstVisibleItem() {
        // Returns early until the layout manager exists and the adapter holds items, since scroll
        // events can arrive before any data has loaded.
        if (layoutManager == null || getNewsListAdapter() == null || getNewsListAdapter().getItems() == null || getNewsListAdapter().getItems().isEmpty()) {
            return;
        }

        int fv = layoutManager.findFirstVisibleItemPosition();
        NewsItemBean newsItemBean = (NewsItemBean) getNewsListAdapter().getItem(fv);
        // The item at the first visible position supplies the date; a null item leaves the current
        // date text as it is.
        unlikeNews(newsItemBean);
    }

    private void unlikeNews(NewsItemBean newsItemBean) {
        if (newsItemBean != null) {
            String date = MainTopUtils.formatDate(newsItemBean, currentDate);
            // Both bars get the same text, so whichever one is faded in shows the right date.
            dateText.setText(date);
            secondDateText.setText(date);
            dateContainer.setVisibility(View.VISIBLE);
            secondDateContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateAdapterDataList(HeaderOnlyAdapter adapter, List list, boolean isRefresh, boolean successed) {
        super.updateAdapterDataList(adapter, list, isRefresh, successed);
        // A refresh with items posts the event with no payload; MainTopNewsListFragment reacts by
        // zeroing its unread count, saving its extra bean and calling reloadAds.
        if (hasItems(list) && isRefresh) {
            EventCenter.getInstance().post("main_top_extra_bean", (Object) null);
        }

        // On a successful, non-empty refresh the first item sets the date at once, before any
        // scroll event fires.
        if (isRefresh && successed && list != null && !list.isEmpty()) {
            unlikeNews((NewsItemBean) list.get(0));
        }
    }

    private void updateTopBarOnScroll() {

        View rootView = getRecyclerView();
        if (rootView == null || layoutManager == null) {
            return;
        }

        int offset = computeScrollOffset();

        // The offset is capped at the fade distance, so alpha stays between 0 and 1 and the header
        // shrinks by at most that distance.
        if (offset > MainTopConstants.TOP_BAR_FADE_DISTANCE) {
            offset = MainTopConstants.TOP_BAR_FADE_DISTANCE;
        }

        // For example, at half the fade distance alpha is 0.5 and both bars are half opaque; at
        // the cap the first bar is transparent and the second is fully opaque.
        float alpha = offset * 1.0f / MainTopConstants.TOP_BAR_FADE_DISTANCE;
        topBarView.setAlpha(1 - alpha);
        topBarView.invalidate();
        secondTopBarView.setAlpha(alpha);
        secondTopBarView.invalidate();

        // Only when the second bar is fully shown does the status bar take the list background
        // colour: night mode uses night_jy and passes false to setDarkMode, day mode uses jy and
        // passes true.
        if (alpha == 1) {
            // 完全滚动过去了，颜色改变
            if (ThemeManager.getInstance().isNightMode()) {
                statusBarHelper.setColor(getResources().getColor(R.color.night_jy));
                StatusBarUtils.setDarkMode(getActivity(), false);
            } else {
                statusBarHelper.setColor(getResources().getColor(R.color.jy));
                StatusBarUtils.setDarkMode(getActivity(), true);
            }
        } else {
            // 如果滑动时颜色被改变了，恢复
            StatusBarUtils.setDarkMode(getActivity(), false);
            statusBarHelper.reset();
        }

        // Captured on the first scroll, after initTopBarViews has set the height; while the value
        // is zero it is read again on each scroll.
        if (originalHeaderHeight == 0) {
            originalHeaderHeight = headerView.getLayoutParams().height;
        }
        headerView.getLayoutParams().height = originalHeaderHeight - offset;
        headerView.requestLayout();
    }

    private int computeScrollOffset() {
        int offset = 0;

        View rootView = getRecyclerView();
        if (rootView == null) {
            return offset;
        }

        View itemView = getRecyclerView().getChildAt(0);
        if (itemView == null) {
            return offset;
        }

        // The offset is how far the first visible child has moved above the top of the list, plus
        // the heights of all earlier positions.
        offset = -itemView.getTop();

        // Records the height of the current first visible item, so later scrolls past it can count
        // it.
        scrollItemHeights.put(layoutManager.findFirstVisibleItemPosition(), itemView.getHeight());
        int i = 0;
        // Positions never seen as first visible have no entry and add nothing. Example: first
        // visible position 2 with top -30, and stored heights 100 for position 0 and 80 for
        // position 1, gives 30 + 100 + 80 = 210.
        while (i < layoutManager.findFirstVisibleItemPosition()) {
            if (scrollItemHeights.get(i) != null)
                offset += scrollItemHeights.get(i);
            i++;
        }
        return offset;
    }

    /**
     * 处理"今日要闻"
     */
    @Override
    public List processResponse(List result) {

        // Null or empty input is returned as it is, without calling super.processResponse.
        if (result == null || result.isEmpty()) {
            return result;
        }

        // With no adapter neither branch runs, so the first item of the page gets no flag from
        // here.
        if (getNewsListAdapter() != null) {
            NewsItemBean firstNewsItemBean = (NewsItemBean) result.get(0);
            // An empty adapter means this page starts the list, so its first item opens a day;
            // otherwise the boundary is judged against the last item already shown.
            if (getNewsListAdapter().getItems() == null || getNewsListAdapter().getItems().isEmpty()) {
                firstNewsItemBean.setOneDayFirst(true);
            } else {
                NewsItemBean lastNewsItemBean = (NewsItemBean) getNewsListAdapter().getItems().get(getNewsListAdapter().getItems().size() - 1);
                MainTopUtils.markDayBoundary(lastNewsItemBean, firstNewsItemBean);
            }
        }

        // Each remaining neighbouring pair is compared, so a page [A, B, C] appended after
        // existing item Z checks Z-A, A-B and B-C.
        for (int i = 1; i < result.size(); i++) {
            NewsItemBean preNewsItemBean = (NewsItemBean) result.get(i - 1);
            NewsItemBean newsItemBean = (NewsItemBean) result.get(i);
            MainTopUtils.markDayBoundary(preNewsItemBean, newsItemBean);
        }
        return super.processResponse(result);
    }


}
