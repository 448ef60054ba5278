/*
 * Base list screen for offline news that reads only local data. Pull refresh and auto load-more
 * are off, createRequest returns null, and onViewCreated starts loadLocalData. Loaded lists pass
 * through applyLoadResult into the HeaderOnlyAdapter. The base class's empty and has-more checks
 * go to onLocalItemsLoaded and onRemoteItemsLoaded, which subclasses may override. It also listens
 * for "key_read_action" events and redraws the last bound OfflineNewsBean row when its doc id is
 * reported as read.
 */
package com.netease.nr.biz.offline.newarch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.cache.NoCacheStrategy;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.nr.base.read.bean.ReadStatusBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineNewsBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 离线base base
 */

public abstract class OfflineBaseFragment<ListItem> extends BaseRequestListFragment implements EventCenter.EventListener<ReadStatusBean> {
    private OfflineNewsBean selectedNews;
    /**
     * -1 means no item is recorded, and refreshReadItem then does nothing.
     */
    private int selectedPosition = -1;

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object data, boolean append, boolean hasMore) {
        applyLoadResult(adapter, (List<ListItem>) data, append, hasMore);
    }

    @Override
    protected boolean isEmptyData(Object list) {
        return onLocalItemsLoaded((List<ListItem>) list);
    }

    @Override
    protected boolean hasMoreData(Object list) {
        return onRemoteItemsLoaded((List<ListItem>) list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the listener lives across view recreation
        // but not past the fragment.
        EventCenter.getInstance().register("key_read_action", this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setPullRefreshEnabled(false);
        loadLocalData(null);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("key_read_action", this);
        super.onDestroy();
    }

    @Override
    public void onItemBound(BaseHolder holder, Object item) {
        // A null holder or an item that is not an OfflineNewsBean clears both fields, so read
        // events only match the most recent bound item.
        if (OfflineNewsBean.class.isInstance(item) && holder != null) {
            selectedNews = (OfflineNewsBean) item;
            selectedPosition = holder.getAdapterPosition();
        } else {
            selectedNews = null;
            selectedPosition = -1;
        }
    }

    @Override
    public void onEvent(String action, int position, int count, ReadStatusBean obj) {
        if (obj != null && "key_read_action".equals(action)) {
            refreshReadItem(obj);
        }
    }

    protected void refreshReadItem(ReadStatusBean obj) {
        if (obj != null && selectedNews != null && selectedPosition != -1) {
            // Only the recorded row is redrawn. Read events for any other doc id are ignored.
            if (!TextUtils.isEmpty(obj.getDocid()) && obj.getDocid().equals(selectedNews.getDocId())) {
                // The bounds check skips the redraw when the recorded position lies past the
                // current item count, as after the list has shrunk.
                if (getAdapter() != null && selectedPosition < getAdapter().getItems().size()) {
                    getAdapter().notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    protected void applyLoadResult(HeaderOnlyAdapter<ListItem, Void> adapter, List<ListItem> list, boolean append, boolean hasMore) {
        if (adapter != null) {
            adapter.setItems(list, append);
            // The empty view follows the adapter's state after the update, so appending to a
            // non-empty list keeps it hidden.
            showEmptyView(adapter.isEmpty());
            showLoadingView(false);
        }
    }

    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    protected CacheStrategy createCacheStrategy(String cacheKey) {
        // The lists are read only from the local offline store: that read is always valid, and no
        // net refresh follows it.
        return new NoCacheStrategy() {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public boolean needsRefresh() {
                return false;
            }
        };
    }

    @Override
    protected BaseRequest<List<ListItem>> createRequest(boolean isRefresh) {
        return null;
    }

    protected boolean onLocalItemsLoaded(List<ListItem> list) {
        // By default, loaded data never counts as empty.
        return false;
    }

    protected boolean onRemoteItemsLoaded(List<ListItem> list) {
        // By default, there is never a further page to load.
        return false;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager theme, View contentView) {
        super.applyTheme(theme, contentView);
        theme.applyBackground(contentView, R.color.ar);
    }
}
