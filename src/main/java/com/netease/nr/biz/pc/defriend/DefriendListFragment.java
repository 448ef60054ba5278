/*
 * Lists the users the signed-in profile has defriended, with the count and the constant 10
 * formatted into the action bar title. Data comes either from the cached profile as the local
 * result or from ProfileManager.loadProfile as the network result. onAdapterDataReady gives the
 * profile's whole defriend list to the adapter as a single page. The count is kept up to date from
 * each response, by re-reading the cache in onResume when DefriendHelper.needRefresh is set, and
 * by counting add and remove events posted under key_defriend_status_update.
 */
package com.netease.nr.biz.pc.defriend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.defriend.holder.DefriendUserViewHolder;
import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.nt.topline.R;

public class DefriendListFragment extends BaseRequestListFragment<DefriendUserBean, BeanProfile, Object> implements EventCenter.EventListener<Boolean> {
    /**
     * Starts at 0 and is changed by responses, onResume and events; it is formatted into the title
     * together with 10.
     */
    private int defriendCount;

    @Override
    public BeanProfile loadLocal() {
        return getLocalProfile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a count of 0 until a response or onResume supplies the real size.
        setActionBarTitle(getString(R.string.i0, 0, 10));
        // Cleared because this new fragment loads the list itself, so onResume does not also
        // reload from the cache right after creation.
        DefriendHelper.setNeedRefresh(false);

        // Paired with removeListener in onDestroy, so events reach the fragment from creation
        // until destruction.
        EventCenter.getInstance().addListener("key_defriend_status_update",this);
    }

    @Override
    protected BaseRequest<BeanProfile> createRequest(boolean refresh) {
        // The refresh flag is ignored; every load asks ProfileManager for the full profile.
        return ProfileManager.loadProfile(BaseApplication.getInstance(), null);
    }

    @Override
    protected void onResponse(boolean refresh, boolean empty, BeanProfile bean) {
        super.onResponse(refresh, empty, bean);
        // Only a profile with a list updates the count; a null list keeps the previous count and
        // title.
        if (bean != null && bean.getDefriendUserList() != null) {
            defriendCount = bean.getDefriendUserList().size();
            updateActionBarTitle();
        }
    }

    private void updateActionBarTitle() {
        setActionBarTitle(getString(R.string.i0, defriendCount, 10));
    }

    public BeanProfile getLocalProfile() {
        BeanProfile bean = ProfileManager.getCachedProfile();
        return bean;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<DefriendUserBean, Object> adapter, BeanProfile bean, boolean refresh, boolean empty) {
        // Hands over the whole list at once, since hasMoreData is always false and there is no
        // later page.
        if (adapter != null && bean != null) {
            adapter.setItems(bean.getDefriendUserList(), refresh);
        }
    }

    @Override
    protected HeaderOnlyAdapter<DefriendUserBean, Object> newAdapter() {
        // Only newHolder is overridden; each row is a DefriendUserViewHolder built with the
        // fragment's activity.
        return new HeaderOnlyAdapter<DefriendUserBean, Object>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup vg, int viewType) {
                DefriendUserViewHolder holder = new DefriendUserViewHolder(getActivity(), requestManager, vg);
                return holder;
            }
        };
    }

    @Override
    protected void loadIfVisible() {
        // Turned off after the base call, each time the fragment loads while visible.
        super.loadIfVisible();
        // 去掉下拉刷新
        setPullRefreshEnabled(false);
    }

    @Override
    protected boolean isEmptyData(BeanProfile bean) {
        // A null profile or a null or empty defriend list counts as empty.
        return bean == null || CollectionUtils.isEmpty(bean.getDefriendUserList());
    }

    @Override
    protected boolean hasMoreData(BeanProfile bean) {
        // The whole list comes in one answer.
        return false;
    }

    protected boolean canDeleteItem(BeanProfile item) {
        return false;
    }

    protected boolean canSelectItem(BeanProfile item) {
        return false;
    }

    @Override
    protected ViewStubHolder createStateView(View root) {
        // Empty view with retry enabled, so tapping it reloads from the network through
        // loadNetData(true).
        return createStubHolder(root, R.id.kh, true, R.drawable.sj);
    }

    /**
     * The empty view of the stub stubId, showing imageRes; a tap on it reloads when retry is set.
     */
    private ViewStubHolder createStubHolder(View root, int stubId, final boolean retry, final int imageRes) {
        return new ViewStubHolder(root, stubId, R.layout.nd, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
                if (retry) {
                    loadNetData(true);
                }
            }

            @Override
            public void onInflated(View view) {
            }

            @Override
            public void onBound(View view) {
                // The image and background are applied through the theme manager each time the
                // stub is bound.
                getThemeManager().applyImageDrawable((ImageView) view.findViewById(R.id.ajo), imageRes);
                getThemeManager().applyBackground(view, R.color.ar);
            }
        });
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    public void onItemBound(BaseHolder<DefriendUserBean> holder, DefriendUserBean itemData) {
        super.onItemBound(holder, itemData);
        // Skips when the fragment is detached or the item is missing, since openLoginPage needs
        // the activity and the user id.
        if (getActivity() == null || itemData == null) {
            return;
        }
        AccountModel.openLoginPage(getActivity(),itemData.getUserId(),null,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, the rows and the count come from the cached profile instead of a
        // new request.
        if (DefriendHelper.needRefresh) {
            BeanProfile bean = ProfileManager.getCachedProfile();
            if(bean!=null){
                // For example, an empty cached list gives a count of 0 and shows the empty view,
                // while a list of 3 gives a count of 3.
                if(CollectionUtils.isEmpty(bean.getDefriendUserList())){
                    defriendCount = 0;
                    showEmptyView(true);
                }else{
                    defriendCount = bean.getDefriendUserList().size();
                }
                getAdapter().setItems(bean.getDefriendUserList(),true);
            }
            // The flag is cleared and the title updated even when no cached profile exists.
            DefriendHelper.setNeedRefresh(false);
            updateActionBarTitle();
        }
    }

    @Override
    public void onEvent(@Nullable String action, int type, int message, Boolean obj) {
        // Events that arrive while the fragment is detached are ignored and leave the count
        // unchanged.
        if (getActivity() == null) return;

        // The payload is unboxed here: true counts as an add, false as a removal.
        boolean mAdd = obj;

        if (mAdd) {
            defriendCount++;
        } else {
            defriendCount--;
        }
        // The count changes before this check and stays changed when out of range. For example, at
        // 10 an add makes 11, and the title keeps its old text.
        if (defriendCount < 0 || defriendCount > 10) {
            return;
        }
        updateActionBarTitle();
    }

    @Override
    public void onDestroy() {
        // Removed before the base teardown, matching the registration in onCreate.
        EventCenter.getInstance().removeListener("key_defriend_status_update",this);
        super.onDestroy();
    }
}
