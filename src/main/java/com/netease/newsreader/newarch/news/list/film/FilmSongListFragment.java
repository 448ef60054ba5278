/*
 * A news list fragment that can show a star billboard above the list. When the server flag read in
 * the constructor is on, onCreate reads a cached TopStarBean on a background task. The callback
 * stores the bean and then calls reloadAds. Header data comes from dismissFloatAd, which combines
 * the list with ads, the extra entries and the bean. Every header row is a TopStarViewHolder, and
 * its click is reported before the movie web page opens. The pending read is cancelled in
 * onDestroy.
 */
package com.netease.newsreader.newarch.news.list.film;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.netease.newsreader.framework.cache.ObjectCache;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IEntranceOtherBean;
import com.netease.newsreader.newarch.bean.TopStarData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.OtherEntranceItemController;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.skin.bean.TopStarBean;

/**
 * 影视歌列表，服务器配置开启时可以显示明星看板
 */
public class FilmSongListFragment extends BaseNewsListExtraFragment {

    /**
     * Null until the background read delivers a result, and it stays null if that read returns
     * nothing. dismissFloatAd reads it.
     */
    private TopStarBean topStarBean;
    /**
     * Read only once, in the constructor, so a later config change does not affect a fragment that
     * already exists.
     */
    private boolean topStarEnabled;
    /**
     * Kept only so onDestroy can cancel it. It is null when the billboard flag was off.
     */
    private Task loadTask;

    public FilmSongListFragment() {
        topStarEnabled = ServerConfigCache.getInstance().isStarBillboardEnabled();
    }

    @Override
    protected Object createAdData() {
        // The header data is whatever dismissFloatAd builds, and that can be null.
        return dismissFloatAd();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (topStarEnabled) {
            // The cache read runs in doInBackground. onPostExecute then receives its return value
            // and passes it to onTopStarLoaded.
            loadTask = ThreadPool.submit(new ThreadTask() {
                @Override
                public Object doInBackground() {
                    return loadTopStar();
                }

                @Override
                public void onPostExecute(Object o) {
                    // The object is the value that loadTopStar returned, and it may be null.
                    onTopStarLoaded((TopStarBean) o);
                }

                public TopStarBean loadTopStar() {
                    // Reads the object cached under the key "top_star" as a TopStarBean.
                    return ObjectCache.readObject(BaseApplication.getInstance(), "top_star", TopStarBean.class);
                }

                public void onTopStarLoaded(TopStarBean bean) {
                    // If the activity is gone or finishing, neither storing the bean nor reloading
                    // happens.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    topStarBean = bean;
                    // The bean is stored before reloadAds, so any header data built after this
                    // point can include it.
                    reloadAds();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // The null check covers the case where the flag was off and no task was submitted.
            loadTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected NewsListAdapter<TopStarData> createAdapter() {
        return new NewsListAdapter<TopStarData>(getRequestManager()) {

            @Override
            public BaseHolder<TopStarData> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int type) {
                // The type argument is ignored, so every header type gets the billboard holder.
                return new TopStarViewHolder(requestManager, parent, new NewsListItemInfoProvider(), getEntranceListener());
            }
        };
    }

    /**
     * 专用于影视歌明星看板
     */
    protected TopStarData dismissFloatAd() {
        TopStarData ad = null;
        // With no adapter or an empty list, no header data is built and null is returned.
        if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            // The bean is passed only when both the server switch and this column's plugin are on;
            // otherwise TopStarData gets null.
            ad = new TopStarData(buildListWithAds(), getExtraEntries(), topStarEnabled
                    && getPresenter() != null && getPresenter().isExtraVisible() ? topStarBean : null);
            // An empty TopStarData becomes null.
            if (ad.isEmpty()) {
                ad = null;
            }
        }
        return ad;
    }

    protected OtherEntranceItemController getEntranceListener() {
        // Each call builds a new controller. The position and entrance arguments are not used.
        return new OtherEntranceItemController() {
            @Override
            public void openOtherEntrance(Context context, int position, IEntranceOtherBean entrance) {
                // A null context means nothing is reported and no page opens.
                if (context != null) {
                    GalaxyEventReporter.reportEntrance("影视歌明星看板");
                    ProfileManager.openWebPage(context, "movie");
                }
            }
        };
    }


}
