/*
 * Shows a source's description card and a list of similar or related sources. A tag request for
 * the tid yields a SubsSourceDescBean, which onResponse passes to onDescLoaded and then to
 * showDesc to fill the views. On a refresh, the bean is also written to CacheStore as JSON on the
 * thread pool, under the tid followed by tabType, and loadLocal reads it back through
 * getCachedDesc. A ContentObserver on the "media_subscribed" table, registered in onCreate and
 * removed in onDestroy, redraws the list when subscriptions change. initViews must run before
 * showDesc or applyTheme, since both use the views it finds.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.cache.CacheStore;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.ExpiringCacheItem;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.subscribe.source.adapter.SimilarSubsAdapter;
import com.netease.nr.biz.subscribe.source.bean.SimilarSubsSourceBean;
import com.netease.nr.biz.subscribe.source.bean.SubsSourceDescBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class TabSubsDescFragment extends BaseRequestFragment implements TabPositionable {

    private SimilarSubsAdapter adapter;

    /**
     * Created once and refilled in place by showDesc; the click handler reads from it by row
     * position.
     */
    private List<SimilarSubsSourceBean> similarList = new ArrayList<>();
    private TextView titleView;
    private TextView descView;

    /**
     * 保存简介的容器View
     * 直接隐藏保存简介的容器
     * {@link #showDesc} 调用的时候 内容为空的时候 直接调用该View的 setVisibility(View.GONE);
     */
    private View descContainer;


    @Override
    protected void onResponse(boolean refresh, boolean fromCache, Object o) {
        SubsSourceDescBean sourceDesc = (SubsSourceDescBean) o;

        onDescLoaded(refresh, fromCache, sourceDesc);
    }

    /**
     * The Handler binds to the Looper of the thread that creates the fragment, so onChange runs
     * there.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            // Returns true so that self-change notifications are delivered as well.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Before initViews the adapter is null, so changes that arrive early are ignored.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The pager makes this page before it is shown: it loads when it is shown.
     */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // The view check skips loading when visibility changes before the view exists.
        if (visible && getView() != null) {
            loadIfVisible();
        }
    }

    @Override
    public Object loadLocal() {
        return getCachedDesc();
    }

    private String tabType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
        // Passing true for descendants means changes to any URI under the table also fire the
        // observer.
        getActivity().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("media_subscribed"), true, contentObserver);
    }

    private void parseArguments(Bundle args) {
        if (args != null) {
            tabType = (String) args.get("tab_type");
        }
    }

    /**
     * Uses the class name plus the tid, e.g. "...TabSubsDescFragment_T1". This is separate from
     * the CacheStore key used by getCachedDesc.
     */
    @Override
    protected String getCacheKey() {
        return TabSubsDescFragment.class.getName() + "_" + getTid();
    }

    @Override
    protected CacheStrategy createCacheStrategy(String key) {
        // The base cache strategy for this key is an ExpiringCacheItem built with 10.
        return new ExpiringCacheItem(key, 10);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        descContainer = rootView.findViewById(R.id.aft);
        titleView = (TextView) rootView.findViewById(R.id.afv);
        descView = (TextView) rootView.findViewById(R.id.afu);
        adapter = new SimilarSubsAdapter(getActivity(), similarList);
        ListView listView = (ListView) rootView.findViewById(R.id.xa);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (similarList != null && position <= similarList.size()) {
                    SimilarSubsSourceBean bean = similarList.get(position);
                    // A row opens a source page only when its bean exists and has a non-empty tid.
                    if (bean != null && !TextUtils.isEmpty(bean.getTid())) {
                        NewsRouter.openSubsSource(getActivity(), bean.getTid());
                    }
                }

            }
        });

        applyTheme(true);
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate; it runs before super.onDestroy.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    public SubsSourceDescBean getCachedDesc() {
        // The key is the tid joined directly to tabType, e.g. "T1" and "desc" give "T1desc". If
        // tabType is null the key ends in "null", and onDescLoaded writes the same key, so reads
        // and writes still match.
        String cache = CacheStore.read(BaseApplication.getAppContext(), getTid() + tabType);
        // An empty or missing cache entry gives null instead of parsing.
        return !TextUtils.isEmpty(cache) ? JsonUtils.fromJson(cache, SubsSourceDescBean.class) : null;
    }

    @Override
    protected BaseRequest<SubsSourceDescBean> createRequest(boolean b) {
        // Returns null when the tid is empty, so no network load is made.
        return TextUtils.isEmpty(getTid()) ? null : new ApiRequest<>(RequestFactory2.createTagRequest(getTid()), SubsSourceDescBean.class);
    }

    protected void onDescLoaded(boolean refresh, boolean fromCache, final SubsSourceDescBean desc) {
        // A null bean changes no views and writes nothing to the cache.
        if (desc != null) {
            showDesc(desc);
            // Only refresh results are written; other results are shown but not stored.
            if (refresh) {
                // 保存到缓存
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        CacheStore.write(BaseApplication.getAppContext(), getTid() + tabType, JsonUtils.toJson(desc));
                    }
                });
            }
        }
    }

    /**
     * @return 返回布局id。
     */
    @Override
    protected int getLayoutId() {
        return R.layout.kj;
    }

    @Override
    protected ViewStubHolder createStateView(View view) {
        return new ViewStubHolder(view, R.id.kh, R.layout.kk, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                //手动重试，重新请求
                loadNetData(true);
            }

            @Override
            public void onInflated(View view) {

            }

            @Override
            public void onBound(View view) {
                ThemeManager.getInstance().applyImageDrawable((ImageView) view.findViewById(R.id.afx), R.drawable.a46);
            }
        });
    }

    private void showDesc(SubsSourceDescBean desc) {
        if (desc != null) {
            // An empty description hides the whole card container instead of showing blank text.
            if (!TextUtils.isEmpty(desc.getDesc())) {
                descView.setText(desc.getDesc());
            } else {
                descContainer.setVisibility(View.GONE);
            }
            // A non-empty abstract list replaces the list contents. The title becomes R.string.tg
            // for "similar" or R.string.tc for "related"; any other type keeps the current title
            // text. The adapter is then notified and the empty view hidden. An empty or null list
            // hides the title instead.
            if (desc.getAbstractList() != null && desc.getAbstractList().size() > 0) {
                similarList.clear();
                similarList.addAll(new ArrayList<SimilarSubsSourceBean>(desc.getAbstractList()));
                if (!TextUtils.isEmpty(desc.getAbstractType())) {
                    switch (desc.getAbstractType()) {
                        case "similar":
                            titleView.setText(R.string.tg);
                            break;
                        case "related":
                            titleView.setText(R.string.tc);
                            break;
                    }
                }
                adapter.notifyDataSetChanged();
                showEmptyView(false);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View rootView) {
        super.applyTheme(manager, rootView);
        // The cast requires descContainer to be set and to be a CardView in the layout.
        manager.applyCardBackground((CardView) descContainer, R.color.u);
    }

    /**
     * Not changed by binds in this class; only setPosition updates it.
     */
    private int position = -1;

    public String getTid() {
        return getArguments() != null ? getArguments().getString("tid", "") : "";
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
