/*
 * Lists further topic accounts that match a search keyword, page by page, and lets the user open
 * each one or subscribe to it. The keyword and the click position come from the fragment
 * arguments, and createRequest sends them along with a cursor. isEmptyData and hasMoreResults
 * check the parsed SearchResultBean, and handleSearchResult saves the next cursor and passes the
 * topic list to the adapter. A refresh always starts again from cursor "*", while loading more
 * reuses the cursor saved from the last non-empty page. A content observer on the subscription URI
 * redraws the rows when subscriptions change, and onItemBind toggles a subscription.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.plugin.searchnews.SearchHelper;
import com.netease.nr.biz.plugin.searchnews.bean.SearchNewsBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchResultBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchTopicBean;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SearchResultMoreTopicListFragment extends BaseRequestListFragment {
    private static final String TAG = SearchResultMoreTopicListFragment.class.getName();
    /**
     * Read from the arguments and defaulting to "" when they are missing. It is sent with every
     * request.
     */
    private String fromClickPosition = "";
    /**
     * "*" is the first-page cursor. It is replaced by the next cursor mark from each page that has
     * entries.
     */
    private String cursorMask = "*";
    private String keyWords;
    private String lastQId = "";

    /**
     * Forwards to onTopicClicked, which runs the base onItemBound first and then opens the topic.
     */
    @Override
    public void onItemBound(BaseHolder vh, Object data) {
        onTopicClicked(vh, (IListBean) data);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object netData, boolean isRefresh, boolean loadedFromCache) {
        SearchResultBean result = (SearchResultBean) netData;
        handleSearchResult(adapter, result, isRefresh, loadedFromCache);
    }

    @Override
    protected boolean hasMoreData(Object firstData) {
        // The base class passes the object built by the response parser, which is a
        // SearchResultBean.
        SearchResultBean result = (SearchResultBean) firstData;
        return hasMoreResults(result);
    }

    @Override
    protected boolean isEmptyData(Object netData) {
        SearchResultBean result = (SearchResultBean) netData;
        return !isValidResult(result);
    }

    @Override
    public Object loadLocal() {
        // Always null, so nothing is shown from local data before the network result arrives.
        return getLocalResult();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            fromClickPosition = bundle.getString("search_from_click_position", "");
            keyWords = bundle.getString("search_key_word_newspage", "");
        }
        // Registered with notifyForDescendants set to true, so changes under child URIs also fire.
        // onDestroy must unregister it.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, newsObserver);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, so later subscription changes no longer reach
        // this fragment's adapter.
        getContext().getContentResolver().unregisterContentObserver(newsObserver);
        super.onDestroy();
    }

    public SearchResultBean getLocalResult() {
        return null;
    }

    @Override
    protected HeaderOnlyAdapter<IListBean, Void> newAdapter() {
        return new SearchTopicAdapter(getRequestManager());
    }

    @Override
    protected void loadIfVisible() {
        super.loadIfVisible();
        // Pull-to-refresh is turned off, so this list is not refreshed by pulling.
        setActionBarTitle("查看更多网易号");
        setPullRefreshEnabled(false);
    }

    /**
     * True only when the topic has a non-empty next cursor and the page holds at least 20 entries.
     * For example, 20 entries with a cursor gives true, 19 entries gives false, and 25 entries
     * without a cursor gives false.
     */
    protected boolean hasMoreResults(SearchResultBean pageResult) {
        boolean hasMore = false;
        if (null != pageResult) {
            SearchTopicBean searchTopicBean = pageResult.getTopic();
            boolean hasCursorData = false;
            if (null != searchTopicBean) {
                hasCursorData = !TextUtils.isEmpty(searchTopicBean.getNextCursorMark());
            }
            boolean hasResultData = false;
            if (hasCursorData) {
                List<SearchTopicBean.ResultEntity> resultEntityList = searchTopicBean.getResult();
                hasResultData = null != resultEntityList && !resultEntityList.isEmpty() && resultEntityList.size() >= 20;
            }
            hasMore = hasResultData;
        }
        return hasMore;
    }

    /**
     * False for a null result, a null topic, or a null or empty topic list. isEmptyData inverts
     * this value.
     */
    protected boolean isValidResult(SearchResultBean result) {
        if (null == result || null == result.getTopic()) {
            return false;
        }
        List<SearchTopicBean.ResultEntity> list = result.getTopic().getResult();
        return null != list && !list.isEmpty();
    }

    @Override
    protected BaseRequest<SearchResultBean> createRequest(boolean isRefresh) {
        Logger.log(TAG, "createNetRequest isRefresh + " + isRefresh + ";mCursorMask=" + cursorMask + ";mKeyWords=" + keyWords + ";mFromClickPos=" + fromClickPosition);
        // A refresh sends "*" and ignores the saved cursor, while loading more sends cursorMask.
        // Every other argument is the same in both requests.
        RequestInfo requestInfo = isRefresh ?
                RequestFactory2.createSearchRequest(SystemUtils.getDeviceId(),
                        SearchHelper.getAppVersion(getContext()),
                        NewsColumnModel.getHomeColumnId(), "*", keyWords, fromClickPosition, "", "2") :
                RequestFactory2.createSearchRequest(SystemUtils.getDeviceId(),
                        SearchHelper.getAppVersion(getContext()),
                        NewsColumnModel.getHomeColumnId(), cursorMask, keyWords, fromClickPosition, "", "2");

        // The response text is parsed by Gson through a TypeToken into a SearchResultBean.
        return new ApiRequest<>(requestInfo, new ResponseParser() {

            @Override
            public Object parse(String data) {
                return parseResult(data);
            }

            public SearchResultBean parseResult(String data) {
                return JsonUtils.fromJson(data, new TypeToken<SearchResultBean>() {
                });
            }
        });
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager tm, View view) {
        super.applyTheme(tm, view);
        tm.applyBackgroundColor(view, R.color.ar);
    }

    /**
     * A null result is ignored. The cursor is updated only when the page has entries, so an empty
     * page keeps the previous cursor for the next load.
     */
    protected void handleSearchResult(HeaderOnlyAdapter<IListBean, Void> adapter, SearchResultBean result, boolean isRefresh, boolean loadedFromCache) {
        if (null == result) {
            return;
        }
        SearchNewsBean searchNewsBean = result.getDoc();
        if (searchNewsBean != null) {
            lastQId = searchNewsBean.getqId();
        }
        SearchTopicBean searchTopicBean = result.getTopic();
        if (null != searchTopicBean) {
            List<SearchTopicBean.ResultEntity> list = searchTopicBean.getResult();
            if (list != null && !list.isEmpty()) {
                cursorMask = searchTopicBean.getNextCursorMark();
                // The isRefresh flag from the base class is passed straight through to the
                // adapter.
                getAdapter().setItems(list, isRefresh);
            }
        }
    }

    /**
     * Only SearchTopicBean.ResultEntity items open the subscription source page by their tid. Any
     * other item gets only the base handling.
     */
    public void onTopicClicked(BaseHolder<IListBean> holder, IListBean data) {
        super.onItemBound(holder, data);

        if (data instanceof SearchTopicBean.ResultEntity) {
            SearchTopicBean.ResultEntity resultEntity = (SearchTopicBean.ResultEntity) data;
            NewsRouter.openSubsSource(getActivity(), resultEntity.getTid());
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds this fragment, and onChange runs
     * there. The adapter null check covers changes that arrive before an adapter exists.
     */
    private ContentObserver newsObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (null != getAdapter()) {
                getAdapter().notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onItemBind(BaseHolder vh, int position) {
        if (null != vh && vh.getData() instanceof SearchTopicBean.ResultEntity) {
            SearchTopicBean.ResultEntity resultEntity = (SearchTopicBean.ResultEntity) vh.getData();
            switch (position) {
                // 1016 is the only position handled here. Every case still reaches
                // super.onItemBind afterwards.
                case 1016:
                    final String topicId = resultEntity.getTid();
                    final boolean isSubscribed = SubscribeColumnModel.isSubscribed(topicId);
                    final boolean isSubscribing = SubscribeColumnModel.isSubscribing(topicId);
                    // Skipped when offline or while a request for this topic is already running,
                    // so one topic is never toggled twice at the same time.
                    if (NetworkUtils.isNetworkAvailable(getContext()) && !isSubscribing) {
                        // The adapter position is captured now, so the callback redraws the same
                        // row even if it arrives later.
                        final int adapterPosition = vh.getAdapterPosition();
                        getAdapter().notifyItemChanged(adapterPosition);
                        // Asks for the opposite of the current state: a subscribed topic is
                        // unsubscribed, and an unsubscribed topic is subscribed.
                        SubscribeColumnModel.sendSubscribeRequest(topicId, resultEntity.getEname(), !isSubscribed, new SubscribeColumnModel.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                getAdapter().notifyItemChanged(adapterPosition);
                                if (success) {
                                    // isSubscribed holds the state captured before the request, so
                                    // true here means the request was an unsubscribe.
                                    if (isSubscribed) {
                                        ToastHelper.showToast(getContext(), R.string.te);
                                    } else {
                                        // The plain toast is shown only when showSubscribeGuide
                                        // returns false.
                                        if (!SubscribeLoader.showSubscribeGuide(getContext(), topicId)) {
                                            ToastHelper.showToast(getContext(), R.string.t3);
                                        }
                                    }
                                }
                            }
                        }
                        );
                        // Reported once for each request sent, whatever the later result.
                        GalaxyEventReporter.reportEntrance("搜索查看更多网易号");
                    }
                    break;
            }

            super.onItemBind(vh, position);

        } else {
            super.onItemBind(vh, position);
        }
    }

}
