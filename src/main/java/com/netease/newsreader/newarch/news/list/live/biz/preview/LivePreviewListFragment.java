/*
 * Shows a fixed, one-page list of upcoming live items passed in through the arguments under
 * livePreviewListData. onCreate copies that list into items. fillData hands it to the adapter and
 * turns off pull-to-refresh, load-more and the footer, and createRequest builds no request. When
 * an item's alert state changes, event 2012 arrives in onItemClick and only that item is redrawn.
 */
package com.netease.newsreader.newarch.news.list.live.biz.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.live.base.BaseLiveListFragment;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveListBean;
import com.netease.newsreader.newarch.news.list.live.widget.ItemSpacingDecoration;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class LivePreviewListFragment extends BaseLiveListFragment {
    /**
     * Owned by this fragment: filled in onCreate, handed to the adapter in fillData, then cleared
     * and set to null in onDestroy.
     */
    private List<LiveItemBean> items = new ArrayList<>();

    @Override
    public Object loadLocal() {
        return getLocalListBean();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.k4));
        // Cleared first, so a repeated onCreate on the same instance does not add the entries
        // twice.
        items.clear();
        if (getArguments() != null) {
            // The argument is cast unchecked to a list of LiveItemBean, so the caller must store
            // exactly such a list.
            List<LiveItemBean> temp = (List<LiveItemBean>) getArguments().getSerializable("livePreviewListData");
            items.addAll(temp);
        }
    }

    @Override
    protected void addDecoration(View root) {
        super.addDecoration(root);
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(getContext(), shouldShowDivider());
        // Spacing between items comes from the gj dimension, truncated to whole pixels by the int
        // cast.
        spacingDecoration.setSpacing((int) getResources().getDimension(R.dimen.gj));
        getRecyclerView().addItemDecoration(spacingDecoration);
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    protected void fillData() {
        super.fillData();
        // All data comes from the arguments, so refreshing, paging and the footer are switched off
        // before the items are set.
        setPullRefreshEnabled(false);
        getAdapter().hideFooter();
        setLoadMoreEnabled(false);
        getAdapter().setItems(items, true);
    }

    @Override
    public void onItemClick(BaseHolder holder, int event) {
        super.onItemClick(holder, event);
        switch (event) {
            case 2012:
                // The holder's data position is looked up in the adapter, so only that one row is
                // rebound.
                int position = getAdapter().getDataPosition(holder);
                getAdapter().notifyItemChanged(position);
                break;
        }
    }

    @Override
    protected HeaderOnlyAdapter<IListBean, Void> newAdapter() {
        return new LivePreviewAdapter(getRequestManager());
    }

    public LiveListBean getLocalListBean() {
        return null;
    }

    @Override
    protected BaseRequest<LiveListBean> createRequest(boolean isRefreshRequest) {
        // No request is built; the list shows only the items passed in the arguments.
        return null;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected BaseItemHolder<Void> createHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
        return null;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View view) {
        super.applyTheme(manager, view);
        manager.applyBackground(view, R.color.hr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
        items = null;
    }
}
