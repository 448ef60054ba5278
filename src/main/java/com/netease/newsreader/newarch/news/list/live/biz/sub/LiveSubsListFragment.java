/*
 * Screen listing the user's subscribed live hosts, with hosts that are live now first and then the
 * rest. Each load sends a LiveSubsRequest. onAdapterDataReady merges the response's living and
 * review lists into subItems, flags the living ones and sets up the divider decoration. Login and
 * logout reload at once, while subscription or push-setting events only set needReload, which
 * onResume acts on and then clears. Listeners are registered in onCreate and onViewCreated and
 * removed in onDestroy.
 */
package com.netease.newsreader.newarch.news.list.live.biz.sub;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSubListBean;
import com.netease.newsreader.newarch.news.list.live.widget.LiveDividerDecoration;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class LiveSubsListFragment extends BaseRequestListFragment<LiveSubItemBean, LiveSubListBean, Void> {

    /**
     * Reused across loads: cleared and refilled in onAdapterDataReady before being handed to the
     * adapter.
     */
    private List<LiveSubItemBean> subItems;
    private LiveDividerDecoration itemDecoration;
    private AccountModel.AccountListener accountListener;
    private EventCenter.EventListener dataListener;
    /**
     * Set by dataListener; read and reset in onResume.
     */
    private boolean needReload;


    @Override
    public LiveSubListBean loadLocal() {
        return getLocalListBean();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subItems = new ArrayList<>();
        itemDecoration = new LiveDividerDecoration(getContext());
        // The request is signed with a user id that depends on login state, so both login and
        // logout trigger a reload at once.
        accountListener = new AccountModel.AccountListener() {
            @Override
            public void onLogin(String accountId) {
                loadNetData(true);
            }

            @Override
            public void onLogout() {
                loadNetData(true);
            }
        };
        dataListener = new EventCenter.EventListener() {
            @Override
            public void onEvent(String eventKey, int arg1, int arg2, Object data) {
                // Only these two event keys mark the list stale, and the reload waits until
                // onResume.
                if ("key_subscribe_changed".equals(eventKey) || "key_subs_push_changed".equals(eventKey)) {
                    needReload = true;
                }
            }
        };
        AccountModel.addAccountListener(accountListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.k0));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventCenter.getInstance().addListener("key_subscribe_changed", dataListener);
        EventCenter.getInstance().addListener("key_subs_push_changed", dataListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needReload is reset even when it was false, so each flagged change causes one reload on
        // the next resume.
        if (needReload) {
            loadNetData(true);
        }
        needReload = false;
    }

    @Override
    public void onDestroy() {
        // These removals pair with the registrations in onCreate and onViewCreated.
        EventCenter.getInstance().removeListener("key_subscribe_changed", dataListener);
        EventCenter.getInstance().removeListener("key_subs_push_changed", dataListener);
        AccountModel.removeAccountListener(accountListener);
        super.onDestroy();
    }

    /**
     * Load state changes get no handling on this screen.
     */
    @Override
    protected void onLoadStateChanged(Integer loadState) {

    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<LiveSubItemBean, Void> adapter, LiveSubListBean loadResult, boolean isRefresh,
                              boolean isRefreshSucceed) {
        if (adapter == null) {
            return;
        }
        // A null result passes null items to the adapter and skips the merge below.
        if (loadResult == null) {
            adapter.setItems(null, isRefresh);
            return;
        }
        List<LiveSubItemBean> liveList = loadResult.getLiving();
        List<LiveSubItemBean> reviewList = loadResult.getReview();
        subItems.clear();

        // Defaults for a list with no content: excluded position 0 and no divider.
        itemDecoration.setExcludedPosition(0);
        itemDecoration.setShowDivider(false);
        // Each living bean is flagged so that LiveSubItemHolder styles it as live. The excluded
        // position becomes the living count, so 3 living and 2 review items give 5 rows with
        // excluded position 3.
        if (liveList != null && !liveList.isEmpty()) {
            for (LiveSubItemBean bean : liveList) {
                bean.setLiving(true);
            }
            itemDecoration.setExcludedPosition(loadResult.getLiving().size());
            itemDecoration.setShowDivider(true);
            subItems.addAll(liveList);
        }
        if (reviewList != null && !reviewList.isEmpty()) {
            itemDecoration.setShowDivider(true);
            subItems.addAll(reviewList);
        }
        adapter.setItems(subItems, isRefresh);
        // The header takes no data, so null is passed as its Void value.
        setHeaderData(null);

    }

    @Override
    protected HeaderOnlyAdapter<LiveSubItemBean, Void> newAdapter() {
        return new LiveSubsAdapter(getRequestManager());
    }

    @Override
    protected boolean isEmptyData(LiveSubListBean listBean) {
        // Returns false for every response, so an empty response is not treated as empty here;
        // LiveSubsAdapter covers that case with its banner row.
        return false;
    }

    @Override
    protected boolean hasMoreData(LiveSubListBean listBean) {
        // Reports more data for every response, while isAutoLoadMore returns false.
        return true;
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    protected BaseRequest<LiveSubListBean> createRequest(boolean isRefreshRequest) {
        // A new request is built for each load, so its signature reflects the login state at that
        // moment.
        return new LiveSubsRequest(ApiUrls.encSubsLiveUrl, this);
    }

    public LiveSubListBean getLocalListBean() {
        return null;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View view) {
        // The divider decoration is themed together with the list background before the base theme
        // is applied.
        itemDecoration.applyTheme(manager);
        manager.applyBackground(getRecyclerView(), R.color.i5);
        super.applyTheme(manager, view);
    }
}
