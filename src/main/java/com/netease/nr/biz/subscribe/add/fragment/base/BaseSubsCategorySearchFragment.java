/*
 * Shows search results as subscription sources. Tapping a row opens its source page, and the
 * subscribe action toggles the subscription and adjusts the shown subscriber count. Base-class
 * hooks route loaded data through showItems, hasItems and shouldShowEmptyTip, which subclasses may
 * override. An observer registered in onCreate and removed in onDestroy rebinds rows when
 * subscription records change. A lazily inflated state view holds countView, which fills the empty
 * message with the search keyword.
 */
package com.netease.nr.biz.subscribe.add.fragment.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.ui.SubsListItemHolder;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.nt.topline.R;

import java.util.List;

public abstract class BaseSubsCategorySearchFragment extends BaseCategorySearchFragment {
    /**
     * Each item the base class reports here is opened as a source page.
     */
    @Override
    public void onItemBound(BaseHolder holder, Object data) {
        //跳转到数据表层
        openSubscribeItem(holder, (AddSubsListBean) data);
    }

    /*
    * 跳转到数据表层
    * */
    public void openSubscribeItem(BaseHolder<AddSubsListBean> holder, AddSubsListBean data) {
        // Items without a tid are not opened.
        if (data != null && !TextUtils.isEmpty(data.getTid())) {
            NewsRouter.openSubsSource(getContext(), data.getTid());
        }
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean refresh, boolean more) {
        // The adapter and more arguments are passed on, but the default showItems writes to
        // getAdapter() and ignores more.
        showItems(adapter, (List<AddSubsListBean>) data, refresh, more);
    }

    @Override
    protected boolean hasMoreData(Object obj) {
        // Answered by shouldShowEmptyTip. That returns false in this class, so no further page is
        // reported unless a subclass overrides it.
        return shouldShowEmptyTip((List<AddSubsListBean>) obj);
    }

    @Override
    protected boolean isEmptyData(Object obj) {
        List<AddSubsListBean> items = (List<AddSubsListBean>) obj;
        // Null and empty lists both count as empty.
        return !hasItems(items);
    }

    /**
     * Stays null until the state view stub inflates.
     */
    private MyTextView countView;
    /**
     * Rebinds every row with payload 1 on any change under mediaSubscribedUri, so subscribe
     * buttons follow changes made elsewhere.
     */
    private ContentObserver subsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (getAdapter() != null) {
                getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, subsObserver);
    }

    @Override
    public void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(subsObserver);
        super.onDestroy();
    }

    @Override
    public void onItemBind(final BaseHolder holder, int actionID) {
        super.onItemBind(holder, actionID);
        // Action 1016 toggles the subscription. Unlike the list fragment, this path updates the
        // item's subscriber count and does not call onSubscribeChanged on success.
        switch (actionID) {
            case 1016://S - 订阅操作
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastHelper.showToast(getContext(), R.string.a3m);
                } else {
                    final AddSubsListBean a = (AddSubsListBean) holder.getData();
                    // A tap is dropped while a request for this tid is pending. Otherwise the row
                    // shows its subscribed state before the request is sent.
                    if (!SubscribeColumnModel.isSubscribing(a.getTid())) {
                        ((SubsListItemHolder) holder).showSubscribedState();
                        // Read before sending, so b true means this request unsubscribes.
                        final boolean b = SubscribeColumnModel.isSubscribed(a.getTid());
                        SubscribeColumnModel.sendSubscribeRequest(a.getTid(), a.getEname(), !b, new SubscribeColumnModel.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    // On success the displayed subscriber count moves one step in
                                    // the direction of the request; it is replaced only when the
                                    // result is non-empty and differs.
                                    String orignCount = a.getUserCount();
                                    String newCount = SubscribeLoader.adjustSubscriberCount("" + orignCount, !b);
                                    if (!TextUtils.isEmpty(newCount) && !newCount.equals(orignCount)) {
                                        a.setUserCount(newCount);
                                    }
                                    if (b) {
                                        ToastHelper.showToast(BaseApplication.getInstance(), R.string.te);
                                    } else {
                                        if (!SubscribeLoader.showSubscribeGuide(getActivity(), a.getTid())) {
                                            ToastHelper.showToast(BaseApplication.getInstance(), R.string.t3);
                                        }
                                    }
                                } else {
                                    // On failure the toast follows the direction requested, and
                                    // the row returns to its unsubscribed look.
                                    ToastHelper.showToast(BaseApplication.getInstance(), b ? R.string.t1 : R.string.td);
                                    ((SubsListItemHolder) holder).showUnsubscribedState();
                                }
                            }
                        });
                        // Reported when the request is sent, whatever its outcome.
                        GalaxyEventReporter.reportSubscribe("源列表", a.getTname(), !b, "", "");
                    }
                }
                break;
        }
    }

    @Override
    protected ViewStubHolder createStateView(View parent) {
        // The stub R.id.kh inflates layout R.layout.cd, and its root view is kept as countView.
        return new ViewStubHolder(parent, R.id.kh, R.layout.cd, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onInflated(View realView) {
                countView = (MyTextView) realView;
            }

            @Override
            public void onBound(View realView) {

            }

            @Override
            public void onRetry() {

            }
        });
    }

    @Override
    protected void showEmptyView(boolean bNetOk) {
        super.showEmptyView(bNetOk);
        // The keyword text is set only when the network is fine and the stub has already inflated.
        if (bNetOk && countView != null) {
            countView.setText(String.format(getActivity().getString(R.string.sw), getKeyword()));
        }
    }

    /*
    * 判断当前tips是否展示
    * */
    protected boolean shouldShowEmptyTip(List<AddSubsListBean> items) {
        // Default: no tip, and through hasMoreData no further pages.
        return false;
    }

    /*
    * 判断当前entity中是否有数据
    * */
    protected boolean hasItems(List<AddSubsListBean> items) {
        // For example, null gives false, an empty list gives false, and one element gives true.
        return items != null && !items.isEmpty();
    }


    /*
    * 填充数据到adapter
    * */
    protected void showItems(HeaderOnlyAdapter<AddSubsListBean, Void> adapter, List<AddSubsListBean> items, boolean refresh, boolean more) {
        // Passes refresh straight to setItems.
        getAdapter().setItems(items, refresh);
    }

    /*
    * 实例化adapter
    * */
    @Override
    protected HeaderOnlyAdapter<AddSubsListBean, Void> newAdapter() {
        return new HeaderOnlyAdapter<AddSubsListBean, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup viewGroup, int viewType) {
                return new SubsListItemHolder(glideRequestManager, viewGroup);
            }

            @Override
            public int getDataViewType(int position) {
                // Every row uses view type 402 and a SubsListItemHolder.
                return 402;
            }
        };
    }
}
