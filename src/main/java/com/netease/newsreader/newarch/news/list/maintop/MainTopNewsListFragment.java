/*
 * Runs the main headline list, whose header is a PagedBean built from buildListWithAds and a
 * MainTopExtraBean that MainTopUtils keeps per column. The extra bean is loaded in onCreate,
 * replaced by the one parsed from each refresh response, and saved again in preProcessData. A
 * "main_top_extra_bean" event, posted by MainTopNews24ListFragment after a refresh, clears the
 * unread count, saves the bean and calls reloadAds. Tapping the header board opens the 24-hour
 * list and sets a flag, so onResume reports through GalaxyEventReporter.reportDu when the user
 * comes back.
 */
package com.netease.newsreader.newarch.news.list.maintop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.newsreader.newarch.news.list.base.NewsListPluginHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.base.data.ListDataHolder;
import com.netease.newsreader.newarch.news.list.maintop.bean.MainTopExtraBean;
import com.netease.newsreader.newarch.news.list.maintop.holder.MainTopHeaderViewHolder;
import com.netease.newsreader.newarch.news.list.maintop.util.MainTopUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页-列表
 */

public class MainTopNewsListFragment extends BaseNewsListExtraFragment implements NewsListPluginHolder
        .PluginStateListener {

    /**
     * Shared by the header builder, the response parser and the event listener; it is loaded in
     * onCreate.
     */
    private MainTopExtraBean extraBean;
    private EventCenter.EventListener<MainTopExtraBean> eventListener;
    private EventCenter eventBus;
    /**
     * Set by a board tap and cleared in onResume after the report, so only the resume that follows
     * a tap sends a report.
     */
    private boolean boardClicked = false;

    @Override
    protected Object createAdData() {
        return createHeaderData();
    }

    protected PagedBean<MainTopExtraBean> createHeaderData() {
        PagedBean headerData = null;
        // Returns null when there is no adapter, when the adapter is empty, or when the built bean
        // reports itself invalid, so the header only appears alongside list items.
        if (getNewsListAdapter() != null && !getNewsListAdapter().isEmpty()) {
            PagedBean pagedBean = new PagedBean<>(buildListWithAds(), extraBean);
            if (!pagedBean.isInvalid()) {
                headerData = pagedBean;
            }
        }
        return headerData;
    }

    @Override
    protected NewsListAdapter<PagedBean<MainTopExtraBean>> createAdapter() {
        return new NewsListAdapter<PagedBean<MainTopExtraBean>>(getRequestManager()) {

            @Override
            public BaseHolder<PagedBean<MainTopExtraBean>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // Inside the anonymous holder, this would mean the holder, so the adapter is
                // captured here for use in initStub.
                final NewsListAdapter<PagedBean<MainTopExtraBean>> mainTopAdapter = this;
                return new MainTopHeaderViewHolder
                        (requestManager, parent, new NewsListItemInfoProvider(), createLoadStrategy(), getBoardClickListener()) {
                    @Override
                    protected boolean initStub() {
                        // initStub is true only when the adapter's data view type at position 0 is
                        // 6.
                        return mainTopAdapter.getDataViewType(0) == 6;
                    }
                };
            }

            @Override
            public boolean canLoadMore() {
                PagedBean<MainTopExtraBean> holder = getHeaderData();
                // With no header data, loading more stays allowed; otherwise the header bean's
                // hasMore decides.
                return holder == null || holder.hasMore();
            }
        };
    }

    protected EntranceListener createLoadStrategy() {
        return new EntranceListener();
    }

    protected View.OnClickListener getBoardClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalaxyEventReporter.reportEntrance("今日要闻看板");
                NewsRouter.openMainTopNews24(getContext());
                // Marks the tap so the next onResume sends the report.
                boardClicked = true;
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded after super.onCreate, from storage keyed by getColumnId().
        extraBean = loadExtraBean();
        eventListener = new EventCenter.EventListener<MainTopExtraBean>() {
            @Override
            public void onEvent(String event, int extra, int uid, MainTopExtraBean data) {
                // The posted payload is ignored: only the stored extra bean is changed and saved,
                // and then reloadAds runs.
                if (TextUtils.equals("main_top_extra_bean", event)) {
                    extraBean.setUnread(0);
                    MainTopUtils.saveExtraBean(getColumnId(), extraBean);
                    reloadAds();
                }
            }
        };
        eventBus = EventCenter.getInstance();
        // Registered here and unregistered in onDestroy, so the shared EventCenter stops calling
        // this fragment once it is destroyed.
        eventBus.register("main_top_extra_bean", eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (boardClicked) {
            GalaxyEventReporter.reportDu(GalaxyUtils.buildColumnPath(BaseApplication.getInstance().getString(R.string.lb), "要闻", ""));
            boardClicked = false;
        }
    }

    @Override
    public void onDestroy() {
        eventBus.unregister("main_top_extra_bean", eventListener);
        super.onDestroy();
    }

    @Override
    public BaseRequest<List<NewsItemBean>> createRequest(final boolean isRefresh) {
        BaseRequest<List<NewsItemBean>> baseRequest = super.createRequest(isRefresh);
        if (baseRequest != null) {
            baseRequest.setParser(new ResponseParser() {
                @Override
                public Object parse(String text) {
                    return parseBody(text);
                }

                public List<NewsItemBean> parseBody(String body) {
                    List<NewsItemBean> items = null;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only refresh responses replace the extra bean, and a null parse result
                        // keeps the previous one.
                        if (isRefresh) {
                            MainTopExtraBean bean = MainTopUtils.parseExtraBean(jsonObject);
                            if (bean != null) {
                                extraBean = bean;
                            }
                        }
                        // The item list is read from the JSON field whose name
                        // loadNetDataIfEmpty() returns.
                        items = JsonUtils.fromJson(jsonObject.optString(loadNetDataIfEmpty()),
                                new TypeToken<List<NewsItemBean>>() {
                                });
                    } catch (JSONException e) {
                        // Malformed JSON is logged and the parser returns null instead of a list.
                        Logger.error("MainTopNewsListFragment", e);
                    }
                    return items;
                }
            });
        }
        return baseRequest;
    }

    @Override
    protected String buildUrl(String url, int startId, int stepSize) {
        return buildUrlWithTime(url, startId, stepSize, 1, 0);
    }

    private MainTopExtraBean loadExtraBean() {
        return MainTopUtils.loadExtraBean(getColumnId());
    }

    @Override
    protected void preProcessData(List dataList) {
        // Saves the extra bean, which the parser may have just replaced, each time data is
        // processed; the list itself is not touched.
        MainTopUtils.saveExtraBean(getColumnId(), extraBean);
    }

    @Override
    protected ListDataHolder<NewsItemBean.WapPortalEntity[]> createExtraDataSource() {
        // No extra data source is used for this list.
        return null;
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        return createAdapter();
    }

}
