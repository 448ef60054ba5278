/*
 * Shows the recommended subscription columns for one source id and lets the user subscribe to a
 * column, open it, or open its recommended article. The base list fragment drives loading through
 * the overridden hooks. Each hook casts the loaded object to BeanRecommendSubscription and hands
 * it to a typed helper. The "fromid" argument, set in onCreate, feeds the adapter, the request,
 * the cached load and the title, which onActivityCreated picks later. Row taps arrive in
 * onItemBind as the holder's action codes, and changes to the subscribed-media table refresh every
 * row through a content observer.
 */
package com.netease.nr.biz.subscribe.recommend;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.detailpage.NewsPageParams;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.recommend.adapter.RecommendSubsAdapter;
import com.netease.nr.biz.subscribe.recommend.adapter.RecommendSubsHolder;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class DailyRecommendSubsFragment extends BaseRequestListFragment {
    private String fromId;
    /**
     * Watches the subscribed-media table and re-binds every row with the
     * NOTIFY_ON_SUBSCRIBE_CHANGED payload, so each holder redraws only its subscribe icon. Changes
     * this process makes itself count too, because deliverSelfNotifications returns true.
     */
    private final ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Skips the refresh while no adapter exists yet.
            if (getRecommendAdapter() != null) {
                getRecommendAdapter().notifyItemRangeChanged(0, getRecommendAdapter().getItemCount(), RecommendSubsHolder.NOTIFY_ON_SUBSCRIBE_CHANGED);
            }
        }
    };

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object obj, boolean append, boolean isCache) {
        BeanRecommendSubscription data = (BeanRecommendSubscription) obj;
        bindListData(adapter, data, append, isCache);
    }

    @Override
    protected boolean isEmptyData(Object data) {
        return isRecommendEmpty((BeanRecommendSubscription) data);
    }

    @Override
    protected void updateAdapter(Object data) {
        updateEmptyState((BeanRecommendSubscription) data);
    }

    /**
     * Reports more pages only through shouldHideEmpty, which returns false here, so each load
     * counts as complete unless a subclass overrides it.
     */
    @Override
    protected boolean hasMoreData(Object data) {
        return shouldHideEmpty((BeanRecommendSubscription) data);
    }

    /**
     * Not an override; true only for a non-null result whose recommend list has at least one
     * entry.
     */
    protected boolean hasData(Object data) {
        return hasRecommendList((BeanRecommendSubscription) data);
    }

    @Override
    public Object loadLocal() {
        return loadInitialData();
    }

    @Override
    public HeaderOnlyAdapter getAdapter() {
        return getRecommendAdapter();
    }

    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        // A missing argument or an empty "fromid" falls back to the default id, so fromId is never
        // null after this. The String switch in loadNetDataIfEmpty needs that, because switching
        // on a null String throws.
        fromId = getArguments() == null ? null : getArguments().getString("fromid");
        if (TextUtils.isEmpty(fromId)) {
            fromId = "T1449126525962";
        }
        // Passes the id on only if the adapter already exists; the adapter forwards it to its
        // footer holder.
        if (getRecommendAdapter() != null) {
            getRecommendAdapter().setFromId(fromId);
        }
        setHasOptionsMenu(true);
        // The returned cached data is not kept here; loadLocal calls the same method for the base
        // class.
        loadInitialData();
        ((FragmentActivity) getActivity()).enableGesture();
    }

    /**
     * Hook for subclasses; hasMoreData returns its result.
     */
    protected boolean shouldHideEmpty(BeanRecommendSubscription recommendSubscription) {
        return false;
    }

    protected boolean hasRecommendList(BeanRecommendSubscription data) {
        return data != null && data.getRecommendlist() != null && !data.getRecommendlist().isEmpty();
    }

    protected void bindListData(HeaderOnlyAdapter<BeanRecommendSubscription.SubscriptionBean, Void> adapter, BeanRecommendSubscription data, boolean more, boolean fromLocal) {
        // A null result leaves the adapter's items as they were; otherwise the list and the more
        // flag go straight to setItems.
        if (data != null) {
            adapter.setItems(data.getRecommendlist(), more);
        }
    }

    protected void updateEmptyState(BeanRecommendSubscription list) {
        // Shows the add-subscription footer only when the list has at least one entry; null or
        // empty data hides it.
        getRecommendAdapter().refreshAddState(list != null && list.getRecommendlist() != null && !list.getRecommendlist().isEmpty());
    }

    public RecommendSubsAdapter getRecommendAdapter() {
        // Calls super.getAdapter() and not getAdapter(), which this class overrides to return this
        // method, so the two do not recurse.
        return (RecommendSubsAdapter) super.getAdapter();
    }

    @Override
    protected HeaderOnlyAdapter<BeanRecommendSubscription.SubscriptionBean, Void> newAdapter() {
        return new RecommendSubsAdapter(getRequestManager());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNetDataIfEmpty();
        // Registered with descendants enabled, so changes under the table URI also fire.
        // onDestroyView removes this view-lifetime registration.
        getActivity().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("media_subscribed"), true,
                contentObserver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on every menu invalidation, so the add item's icon comes from the current theme
        // each time.
        MenuIconHelper.setMenuIcon(getContext(), getThemeManager(), menu, R.id.axb, R.drawable.a2w);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.m, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.axb:
                // The add item opens the category screen through createAdapter; any other item
                // goes to the base class and its result is returned.
                createAdapter();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    @Override
    protected void applyTheme(ThemeManager themeManager, View host) {
        super.applyTheme(themeManager, host);
        // Invalidating the menu reruns onPrepareOptionsMenu, so the menu icon follows the new
        // theme.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so the observer does not outlive the
        // view.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroyView();
    }

    @Override
    protected BaseRequest<BeanRecommendSubscription> createRequest(boolean more) {
        // Every request, first page or not, reports the list and column events first. The more
        // flag does not change the request, which always asks for fromId's recommendations.
        GalaxyEventReporter.reportListY("每日精选");
        GalaxyEventReporter.reportColumnCurrent();
        return SubscribeLoader.requestRecommendSubscriptions(fromId);
    }

    /**
     * Opens the subscription category screen with fromId as "fromid" and reports the
     * add-subscription entrance, as RecommendAddHolder's footer button also does.
     */
    private void createAdapter() {
        Bundle bundle = new Bundle();
        bundle.putString("fromid", fromId);
        NewsRouter.openNtesSubsCategory(getContext(), bundle);
        GalaxyEventReporter.reportEntrance("添加订阅");
    }

    /**
     * Chooses only the title. "T1414142214384" gets string t7; the default id and any other id get
     * t5.
     */
    private void loadNetDataIfEmpty() {
        switch (fromId) {
            case "T1449126525962":
                setActionBarTitle(getResources().getString(R.string.t5));
                break;
            case "T1414142214384":
                setActionBarTitle(getResources().getString(R.string.t7));
                break;
            default:
                setActionBarTitle(getResources().getString(R.string.t5));
                break;
        }
    }

    @Override
    public void onItemBind(final BaseHolder holder, int id) {
        super.onItemBind(holder, id);
        switch (id) {
            case RecommendSubsHolder.ACTION_SUBSCRIBE:
                // Acts only when the network is up and the row's tid is neither being subscribed
                // nor already subscribed, so repeated taps during a request send nothing.
                if (NetworkUtils.isNetworkAvailable(getContext()) && !SubscribeColumnModel.isSubscribing(((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTid())
                        && !SubscribeColumnModel.isSubscribed(((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTid())) {
                    ((RecommendSubsHolder) holder).showAddState();
                    // The button switches to its in-progress view before the request goes out with
                    // the row's tid and ename; a failed result shows nothing here.
                    SubscribeColumnModel.sendSubscribeRequest(((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTid(),
                            ((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getEname(), true, new SubscribeColumnModel.ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        // A false result means no guide appeared, so the plain
                                        // success toast is shown instead.
                                        if (!SubscribeLoader.showSubscribeGuide(getContext(), ((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTid())) {
                                            ToastHelper.showToast(getContext(), R.string.t3);
                                        }
                                    }
                                }
                            });
                    // Reported as soon as the request is sent, before its result arrives.
                    GalaxyEventReporter.reportSubscribe("今日推荐", ((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTname(), true, "", "");
                }
                break;
            case RecommendSubsHolder.ACTION_SUB_ENTRANCE:
                NewsRouter.openSubsSource(getContext(), ((BeanRecommendSubscription.SubscriptionBean) holder.getData()).getTid());
                break;
            case RecommendSubsHolder.ACTION_SENS_VIEW:
                BeanRecommendSubscription.SubscriptionBean bean = (BeanRecommendSubscription.SubscriptionBean) holder.getData();
                // A null bean or an empty docid makes the tap do nothing. Otherwise the article
                // opens with reply count "-1" and a flag bundle marking it as opened from
                // subscriptions.
                String docId = bean != null ? bean.getDocid() : null;
                if (!TextUtils.isEmpty(docId)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("galaxy_event_pvx_from_subscribe", true);
                    startActivity(NewsPageActivity.createIntentWithParams(getActivity(), new NewsPageParams.NewsPageParamsBuilder(docId)
                            .setTid(bean.getTid()).setReplyCount("-1")
                            .setOtherBundle(bundle).build()));
                }
                break;
            default:
                break;
        }
    }

    protected boolean isRecommendEmpty(BeanRecommendSubscription data) {
        // True for null data, a null list or an empty list, the exact inverse of hasRecommendList.
        return data == null || data.getRecommendlist() == null || data.getRecommendlist().isEmpty();
    }

    public BeanRecommendSubscription loadInitialData() {
        // Reads the stored recommendations for fromId through SubscribeLoader; loadLocal serves
        // this as the base class's local data.
        return SubscribeLoader.splitRecommendSubscriptions(fromId);
    }

}
