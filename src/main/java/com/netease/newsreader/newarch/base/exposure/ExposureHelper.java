/*
 * Decides whether a host list page should report exposures and drives ExposureRecord timing
 * through view attach and detach, pause and resume, and visibility changes. Attaching or resuming
 * restarts a record's clock. Detaching moves the record into ExposureCache, and pausing or hiding
 * collects the visible records too, then flushes everything pending under the host's column id.
 * createCache must run before detach or flush records anything; after releaseCache, detach, flush
 * and endAllExposure do nothing, though attach still restarts timers. Which holder records count
 * depends on the adapter state checked in collectVisibleItems and onViewAttached.
 */
package com.netease.newsreader.newarch.base.exposure;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseListHolder;
import com.netease.newsreader.newarch.live.studio.sub.ExtraSubscriptionListFragment;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.live.base.LiveBaseAdapter;
import com.netease.newsreader.newarch.news.list.live.biz.hot.LiveHotListFragment;
import com.netease.newsreader.newarch.news.list.live.holder.LiveDoubleHolder;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.newsreader.newarch.news.list.video.VideoItemViewHolder2;
import com.netease.newsreader.newarch.news.special.SpecialAdapter;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.newsreader.newarch.news.special.card.SpecialListPagerHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.navi.NavigationTitles;
import com.netease.nr.biz.plugin.searchnews.newsearch.SearchResultListFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabInfoNewsListFragment;
import com.netease.nr.phone.main.MainLiveTabFragment;
import com.netease.nr.phone.main.MainNewsTabFragment;
import com.netease.nr.phone.main.MainTopNewsTabFragment;
import com.netease.nr.phone.main.MainVideoTabFragment;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExposureHelper {
    /**
     * Null until createCache and again after releaseCache; every cache use checks for null.
     */
    private ExposureCache cache;

    private ExposureHost host;

    /**
     * Set only by onPause and onResume; it gates the related-video event on attach.
     */
    private boolean resumed;

    public ExposureHelper(ExposureHost host) {
        this.host = host;
    }

    public void createCache() {
        cache = new ExposureCache();
    }

    /**
     * Pausing first collects whatever is visible now, then reports everything pending under the
     * current column id.
     */
    public void onPause() {
        resumed = false;

        // Hosts that fail isExposable keep their pending records on pause.
        if (isExposable()) {
            flushExposure(true, getColumnId());
        }
    }

    /**
     * Resuming restarts the clocks of the visible records with zero duration, so only the time on
     * screen from now on counts.
     */
    public void onResume() {
        resumed = true;

        if (isExposable()) {
            endAllExposure();
        }
    }

    public void releaseCache() {
        cache = null;
    }

    public String getColumnId() {
        return host.getColumnId();
    }

    public String getColumnKey() {
        return host.getColumnTag();
    }

    /**
     * tabId is passed to the cache as its sub tab id and the host's column tag as its tab id.
     * Without a cache, or with an empty tabId, nothing is collected and pending records stay for a
     * later flush.
     */
    public void flushExposure(boolean collectVisible, String tabId) {
        if (cache != null && !TextUtils.isEmpty(tabId)) {
            if (collectVisible) {
                cache.addRecords(collectVisibleItems(false));
            }

            cache.flush(tabId, host.getColumnTag());
        }
    }

    /**
     * Attaching starts the clock of the view's record with zero duration, so the record measures
     * the time the view is on screen. Holder records are restarted only when the adapter says it
     * can no longer load more, or when a live adapter has a header.
     */
    public void onViewAttached(View view) {
        if (view != null && host.getRecyclerView() != null) {
            RecyclerView.ViewHolder holder = host.getRecyclerView().getChildViewHolder(view);

            if (holder != null && holder instanceof BaseListHolder) {
                Map<String, ExposureRecord> records = ((BaseListHolder) holder).getPresenter().getRecords();

                if (records != null) {
                    for (String key : records.keySet()) {
                        // Only the record under the presenter's current key is restarted, matching
                        // what endAllExposure collects.
                        if (!TextUtils.isEmpty(key) && key.equals(((BaseListHolder) holder).getPresenter().getKey())) {
                            ExposureRecord record = records.get(key);

                            if (record != null && host.getListAdapter() != null) {
                                if (host.getListAdapter() instanceof NewsListAdapter) {
                                    if (!((NewsListAdapter) host.getListAdapter()).canLoadMore()) {
                                        record.startTiming(false);
                                    }
                                } else if (host.getListAdapter() instanceof LiveBaseAdapter && host.getListAdapter().hasHeader()) {
                                    record.startTiming(false);
                                }
                            }
                        }
                    }
                }
            } else if (holder != null && holder instanceof SpecialListPagerHolder) {
                Map<String, ExposureRecord> records = ((SpecialListPagerHolder) holder).getImpressionMap();

                if (records != null) {
                    for (String key : records.keySet()) {
                        if (!TextUtils.isEmpty(key) && key.equals(((SpecialListPagerHolder) holder).getCurrentUrl())) {
                            ExposureRecord record = records.get(key);

                            if (record != null) {
                                record.startTiming(false);
                            }
                        }
                    }
                }
            } else {
                // Plain item views may hold a record under each of four tag keys; this key is the
                // same one collectVisibleItems passes, so attach, detach and collection cover the
                // same tags.
                Object tag = view.getTag(R.id.ee);

                if (tag != null && tag instanceof ExposureRecord) {
                    ExposureRecord record = (ExposureRecord) tag;
                    record.startTiming(false);
                }

                tag = view.getTag(R.id.vb);

                if (tag != null && tag instanceof ExposureRecord) {
                    ExposureRecord record = (ExposureRecord) tag;
                    record.startTiming(false);
                }

                tag = view.getTag(R.id.g3);

                if (tag != null && tag instanceof ExposureRecord) {
                    ExposureRecord record = (ExposureRecord) tag;
                    record.startTiming(false);
                }

                tag = view.getTag(R.id.g4);

                if (tag != null && tag instanceof ExposureRecord) {
                    ExposureRecord record = (ExposureRecord) tag;
                    record.startTiming(false);
                }

                // The related-video event fires only while the helper is resumed, and only for
                // the first related video with a non-empty vid.
                if (holder != null && holder instanceof VideoItemViewHolder2 && resumed) {
                    BeanVideo video = ((VideoItemViewHolder2) holder).getData();
                    // The count of related videos is sent with the event.
                    int count = ((VideoItemViewHolder2) holder).getRelativeVideoCount();

                    if (video != null && count > 0) {
                        ArrayList<BeanVideo> relatives = video.getRelativeVideo();
                        if (relatives != null && !relatives.isEmpty()) {
                            BeanVideo relative = relatives.get(0);
                            if (relative != null && !TextUtils.isEmpty(relative.getVid())) {
                                GalaxyEventReporter.reportRelativeVideoShow(relative.getVid(), count, relative.getEvColumnName());
                                ((VideoItemViewHolder2) holder).setExpanded(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaching hands the record of the time on screen to the cache and leaves the view a fresh
     * one. Holder records are copied before reset because the cache keeps the object it is given,
     * and resetting the original would clear the copy's timing.
     */
    public void onViewDetached(View view) {
        if (view != null && host.getRecyclerView() != null) {
            RecyclerView.ViewHolder holder = host.getRecyclerView().getChildViewHolder(view);

            if (holder != null && holder instanceof BaseListHolder) {
                Map<String, ExposureRecord> records = ((BaseListHolder) holder).getPresenter().getRecords();

                if (records != null) {
                    // Unlike attach, every non-empty key's record is moved to the cache, not only
                    // the current key's.
                    for (String key : records.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                            ExposureRecord record = records.get(key);

                            if (record != null && cache != null) {
                                cache.addRecord(record.copy(false));
                                // The original keeps zero start time and duration, so it counts
                                // nothing until the next attach restarts it.
                                record.reset();
                            }
                        }
                    }
                }
            } else if (holder != null && holder instanceof SpecialListPagerHolder) {
                Map<String, ExposureRecord> recordMap = ((SpecialListPagerHolder) holder).getImpressionMap();

                if (recordMap != null) {
                    for (String key : recordMap.keySet()) {
                        if (!TextUtils.isEmpty(key) && key.equals(((SpecialListPagerHolder) holder).getCurrentUrl())) {
                            ExposureRecord record = recordMap.get(key);

                            if (record != null && cache != null) {
                                cache.addRecord(record.copy(false));
                                record.reset();
                            }
                        }
                    }
                }
            } else {
                if (holder != null && holder instanceof LiveDoubleHolder) {
                }

                Object tag = view.getTag(R.id.ee);

                if (tag != null && tag instanceof ExposureRecord && cache != null) {
                    // The tagged object itself goes into the cache and the view gets a copy with
                    // zeroed timing, so a later attach restarts the copy and leaves the cached
                    // record alone.
                    cache.addRecord((ExposureRecord) tag);
                    view.setTag(R.id.ee, ((ExposureRecord) tag).copy(true));
                }

                tag = view.getTag(R.id.vb);

                if (tag != null && tag instanceof ExposureRecord && cache != null) {
                    cache.addRecord((ExposureRecord) tag);
                    view.setTag(R.id.vb, ((ExposureRecord) tag).copy(true));
                }

                tag = view.getTag(R.id.g3);

                if (tag != null && tag instanceof ExposureRecord && cache != null) {
                    cache.addRecord((ExposureRecord) tag);
                    view.setTag(R.id.g3, ((ExposureRecord) tag).copy(true));
                }

                tag = view.getTag(R.id.g4);

                if (tag != null && tag instanceof ExposureRecord && cache != null) {
                    cache.addRecord((ExposureRecord) tag);
                    view.setTag(R.id.g4, ((ExposureRecord) tag).copy(true));
                }


                // Collapses what the related-video branch of onViewAttached expanded.
                if (holder != null && holder instanceof VideoItemViewHolder2) {
                    ((VideoItemViewHolder2) holder).setExpanded(false);
                }
            }
        }
    }

    public boolean isExposable() {
        boolean exposable = false;

        // 宿主 Activity 不为空时，按所在 Tab、栏目和列表页判断是否需要曝光
        if (host.getHostActivity() != null) {
            // A main bottom tab qualifies only when the pending column id equals that tab's
            // navigation title, which picks out the bottom tab currently shown.
            String newsNavi = NavigationTitles.getNavigationTitle(BaseApplication.getInstance(), "navi_news");
            String liveNavi = NavigationTitles.getNavigationTitle(BaseApplication.getInstance(), "navi_live");
            String videoNavi = NavigationTitles.getNavigationTitle(BaseApplication.getInstance(), "navi_video");
            String cid = NewsColumnModel.getPendingColumnId();

            Fragment f = host.getTabFragment();
            if (f instanceof MainNewsTabFragment && !TextUtils.isEmpty(cid) && cid.equals(newsNavi)) {
                // The news tab also needs the host tab id to be the home column; the live and
                // video tabs need the sub tab id to equal the default column name.
                if (!TextUtils.isEmpty(host.getTabId()) && host.getTabId().equals(NewsColumnModel.getHomeColumnId())) {
                    exposable = true;
                }
            } else if (f instanceof MainLiveTabFragment && !TextUtils.isEmpty(cid) && cid.equals(liveNavi)) {
                if (!TextUtils.isEmpty(host.getSubTabId()) && host.getSubTabId().equals(NewsColumnModel.getDefaultColumnName())) {
                    exposable = true;
                }
            } else if (f instanceof MainVideoTabFragment && !TextUtils.isEmpty(cid) && cid.equals(videoNavi)) {
                if (!TextUtils.isEmpty(host.getSubTabId()) && host.getSubTabId().equals(NewsColumnModel.getDefaultColumnName())) {
                    exposable = true;
                }
            } else if (f instanceof MainTopNewsTabFragment) {
                String topNavi = NavigationTitles.getNavigationTitle(BaseApplication.getInstance(), "navi_top_news");

                if (!TextUtils.isEmpty(cid) && cid.equals(topNavi)) {
                    exposable = true;
                }
            } else if (TextUtils.equals(host.getColumnId(), GalaxyUtils.buildColumnPath(
                    BaseApplication.getInstance().getString(R.string.lb), "24小时要闻", ""))) {
                // Matches a host whose column id equals the path built from the R.string.lb string
                // and "24小时要闻".
                exposable = true;
            } else if (host.getListFragment() instanceof SpecialNewsListFragment) {
                // The listed list fragment types count as exposable whenever the host has an
                // activity.
                exposable = true;
            } else if (host.getListFragment() instanceof SearchResultListFragment) {
                exposable = true;
            } else if (host.getListFragment() instanceof ExtraSubscriptionListFragment) {
                exposable = true;
            } else if (host.getListFragment() instanceof TabInfoNewsListFragment) {
                exposable = true;
            }
        }
        // False whenever the host has no activity.
        return exposable;
    }

    /**
     * 结束所有曝光
     */
    public void endAllExposure() {
        if (cache != null) {
            // onlySameKey is true, so only each presenter's current-key record is restarted.
            // Nothing is added to the cache, and time on screen so far is discarded.
            cache.stopRecords(collectVisibleItems(true));
        }
    }

    /**
     * 刷新曝光
     */
    public void refreshExposure() {
        // Exposable hosts restart the visible timers; all others collect visible records and flush
        // them with the pending ones under the column id.
        if (isExposable()) {
            endAllExposure();
        } else {
            flushExposure(true, getColumnId());
        }
    }

    /**
     * Unlike onPause and onResume, this is not gated by isExposable. Hiding flushes the visible
     * and pending records, and showing restarts the visible timers.
     */
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            flushExposure(true, getColumnId());
        } else {
            endAllExposure();
        }
    }

    private List<ExposureRecord> collectVisibleItems(boolean onlySameKey) {
        boolean collectHolders = true;

        if (host.getListFragment() instanceof NewarchNewsListFragment && host.getListAdapter() instanceof NewsListAdapter) {
            // News lists include holder records only once the adapter can no longer load more,
            // live hot and special lists only when their adapter has a header, and video lists
            // only when the adapter has a header. Every other list collects tag records only.
            collectHolders = host.getListAdapter() != null && !((NewsListAdapter) host.getListAdapter()).canLoadMore();
        } else if (host.getListFragment() instanceof LiveHotListFragment && host.getListAdapter() instanceof LiveBaseAdapter) {
            collectHolders = host.getListAdapter() != null && ((LiveBaseAdapter) host.getListAdapter()).hasHeader();
        } else if (host.getListFragment() instanceof SpecialNewsListFragment && host.getListAdapter() instanceof SpecialAdapter) {
            collectHolders = host.getListAdapter() != null && ((SpecialAdapter) host.getListAdapter()).hasHeader();
        } else if (host.getListFragment() instanceof NewarchVideoListFragment) {
            collectHolders = host.getListAdapter() != null && host.getListAdapter().hasHeader();
        } else {
            collectHolders = false;
        }

        return ExposureCache.collectExposures(host.getRecyclerView(),
                R.id.ee, onlySameKey, collectHolders);
    }

    /**
     * Supplies the views, adapter and ids used here; getColumnId is the flush key and getColumnTag
     * becomes the tab id in reports.
     */
    public interface ExposureHost {
        Activity getHostActivity();

        String getTabId();

        String getSubTabId();

        BaseRequestListFragment getListFragment();

        RecyclerView getRecyclerView();

        HeaderOnlyAdapter getListAdapter();

        String getColumnId();

        String getColumnTag();

        Fragment getTabFragment();
    }
}
