/*
 * Drives a two-pane subscription screen, with categories on the left and subscription sources on
 * the right. Subclasses supply the left list, the locally stored items for a category and the
 * network request. loadLocal and createRequest both take the current category from leftAdapter,
 * and clicks reuse items already cached per category. A ContentObserver registered in onCreate and
 * removed in onDestroy rebinds the visible rows whenever subscription records change. Subscribe
 * taps go through SubscribeColumnModel.
 */
package com.netease.nr.biz.subscribe.add.fragment.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.add.ui.SubsListItemHolder;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子类订阅基类
 */

public abstract class BaseSubsCategoryListFragment extends BaseCategoryListFragment {
    /**
     * Any change under mediaSubscribedUri, descendants included, rebinds every row with payload 1.
     * Rows then refresh their subscribe state without a full rebind.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (getAdapter() != null) {
                getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 1);
            }
        }
    };

    /**
     * Supplies the left category list. A null or empty result makes buildCategoryWrapper return
     * null.
     */
    protected abstract List<CategoryLeftListBean> createAdapter();

    protected abstract CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createRequest(boolean refresh, String category, int pageIndex);

    /**
     * Used instead of a category request when there are no left categories yet.
     */
    protected abstract CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> resetLoadingState(boolean refresh);

    /**
     * Returns the locally stored items for one category id. Null or empty leaves the wrapper's
     * right map unset.
     */
    protected abstract List<AddSubsListBean> loadRightCategories(String id);

    @Override
    protected void bindBean(BaseHolder holder, CategoryRightListBean bean) {
        openSubscribeItem(holder, (AddSubsListBean) bean);
    }

    @Override
    protected BaseRequest buildRequest(boolean refresh) {
        // Delegates to the final createRequest(boolean), which picks the category and page.
        return this.createRequest(refresh);
    }

    @Override
    public Object loadLocal() {
        // May return null when no local categories exist.
        return buildCategoryWrapper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy, or the observer outlives the
        // fragment.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, contentObserver);
    }

    @Override
    public void onDestroy() {
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    @Override
    public void onItemBind(final BaseHolder holder, int actionID) {
        super.onItemBind(holder, actionID);
        // Action 1016 toggles the subscription of the tapped row. If the network is down, only a
        // toast is shown.
        switch (actionID) {
            case 1016://S - 订阅操作
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastHelper.showToast(getContext(), R.string.a3m);
                } else {
                    final AddSubsListBean b = (AddSubsListBean) holder.getData();
                    // A tap while a request for the same tid is still running is dropped.
                    if (!SubscribeColumnModel.isSubscribing(b.getTid())) {
                        ((SubsListItemHolder) holder).showSubscribedState();
                        // The state is read before the request is sent, so the callback branches
                        // on the direction requested. If a is true the request unsubscribes,
                        // otherwise it subscribes.
                        final boolean a = SubscribeColumnModel.isSubscribed(b.getTid());
                        SubscribeColumnModel.sendSubscribeRequest(b.getTid(), b.getEname(), !a, new SubscribeColumnModel.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // On success, an unsubscribe shows a toast. A subscribe shows the
                                // guide and falls back to a toast when no guide appears, and then
                                // the holder is told the new state.
                                if (success) {
                                    if (a) {
                                        ToastHelper.showToast(BaseApplication.getInstance(), R.string.te);
                                    } else {
                                        if (!SubscribeLoader.showSubscribeGuide(getActivity(), b.getTid())) {
                                            ToastHelper.showToast(BaseApplication.getInstance(), R.string.t3);
                                        }
                                    }
                                    ((SubsListItemHolder) holder).onSubscribeChanged(!a);
                                } else {
                                    // On failure the toast text depends on the direction
                                    // requested, and the row is reset to its unsubscribed look.
                                    ToastHelper.showToast(BaseApplication.getInstance(), a ? R.string.t1 : R.string.td);
                                    ((SubsListItemHolder) holder).showUnsubscribedState();
                                }
                            }
                        });
                        // Reported right after the request is sent, without waiting for its
                        // result.
                        GalaxyEventReporter.reportSubscribe("源列表", b.getTname(), !a, "", "");
                    }
                }
                break;
        }
    }

    @Override
    protected final CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createRequest(boolean refresh) {
        // With no categories there is no selected id, so a subclass-defined request is used
        // instead.
        if (leftAdapter == null || leftAdapter.getCount() == 0) {
            return resetLoadingState(refresh);
        }
        // Requests the page given by getPageIndex for the selected left category.
        return createRequest(refresh, leftAdapter.getSelectedId(), getPageIndex());
    }

    @Override
    protected HeaderOnlyAdapter<AddSubsListBean, Void> loadInitialData() {
        // Every row uses view type 402 and a SubsListItemHolder.
        return new HeaderOnlyAdapter<AddSubsListBean, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup viewGroup, int viewType) {
                return new SubsListItemHolder(glideRequestManager, viewGroup);
            }

            @Override
            public int getDataViewType(int position) {
                return 402;
            }
        };
    }

    protected void openSubscribeItem(BaseHolder<AddSubsListBean> holder, AddSubsListBean data) {
        // Items without a tid open nothing.
        if (data != null && !TextUtils.isEmpty(data.getTid())) {
            NewsRouter.openSubsSource(getContext(), data.getTid());
        }
    }

    /**
     * The left list is taken from createAdapter only while leftAdapter is empty. Otherwise the
     * wrapper's left list stays unset, and only the selected category's items are added. For
     * example, with an empty adapter and createAdapter returning categories [A, B], the items are
     * loaded for A's id and stored under that id.
     */
    public CategoryWrapper<AddSubsListBean> buildCategoryWrapper() {
        CategoryWrapper<AddSubsListBean> wrapper = new CategoryWrapper<>();
        if (leftAdapter == null || leftAdapter.getCount() == 0) {
            List<CategoryLeftListBean> leftLists = createAdapter();
            if (leftLists == null || leftLists.isEmpty()) return null;
            wrapper.setLeftList(leftLists);
        }

        // get(0) cannot fail here: when the adapter is empty, the lines above have already
        // returned or set a non-empty left list.
        String catid = leftAdapter == null || leftAdapter.getCount() == 0 ? wrapper.getLeftList().get(0).getId() : leftAdapter.getSelectedId();
        List<AddSubsListBean> rightLists = loadRightCategories(catid);
        if (rightLists != null && !rightLists.isEmpty()) {
            Map<String, List<AddSubsListBean>> rightMap = new HashMap<String, List<AddSubsListBean>>();
            rightMap.put(catid, rightLists);
            wrapper.setRightList(rightMap);
        }

        return wrapper;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A click on the category that is already selected does nothing.
        if (leftAdapter.getSelectedPosition() != position) {//当前分类不为上次分类
            leftAdapter.setSelectedPosition(position);//切换当前分类
            // rightListsByCategory caches items per category id, so returning to a category can
            // skip loading.
            List<AddSubsListBean> rightLists = (List<AddSubsListBean>) rightListsByCategory.get(leftAdapter.getSelectedId());
            // Nothing is cached, so the list is cleared, the footer hidden and a first load
            // started for the new category.
            if (rightLists == null || rightLists.isEmpty()) {
                getAdapter().hideFooter();
                getAdapter().setItems(null, true);
                this.loadForFirstTime();
            } else {
                getRecyclerView().scrollToPosition(0);

                getAdapter().setItems(rightLists, true);
                // The list is non-empty on this path, so this always hides the empty view.
                showEmptyView(rightLists.isEmpty());
                showErrorView(false);
            }
        }
    }

}
