/*
 * Base class for the favorite list pages: it loads pages through the request list framework, draws
 * a themed divider between items and reacts to FavoriteManager's edit mode. It registers as
 * refresh and count listener in onCreate and removes itself in onDestroy. A refresh rebuilds the
 * list without the items flagged deleted, and a mode change toggles pull-to-refresh and the
 * divider's left padding. In mode 1 an item event opens the entry and in mode 2 it toggles the
 * entry's selection; a long press outside batch mode offers to delete that single entry.
 * Subclasses supply the request and put loaded data into the adapter.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.MyCheckBox;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏基类 fragment
 */
public abstract class FavoriteListFragment extends BaseRequestListFragment<FavoriteBean, List<FavoriteBean>, Void> implements FavoriteManager.RefreshListener, FavoriteManager.CountListener {
    private DividerDecoration itemDecoration;

    /**
     * loadInitialData returns null here, so no local data is offered unless a subclass overrides
     * it.
     */
    @Override
    public List<FavoriteBean> loadLocal() {
        return loadInitialData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FavoriteManager.addRefreshListener(this);
        FavoriteManager.addCountListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPullRefreshEnabled(!FavoriteManager.isBatchMode());
    }

    @Override
    public void onDestroy() {
        FavoriteManager.removeRefreshListener(this);
        FavoriteManager.removeCountListener(this);
        super.onDestroy();
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<FavoriteBean, Void> adapter, final List<FavoriteBean> list, boolean isRefresh, boolean isLocal) {
        if (getParentFragment() != null && getParentFragment() instanceof FavoriteFragment && getUserVisibleHint() && isRefresh) {
            ((FavoriteFragment) getParentFragment()).setOptionsMenuVisible(list != null && !list.isEmpty());
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        itemDecoration = new DividerDecoration(getContext());
        itemDecoration.setLeftPadding((int) getResources().getDimension(R.dimen.fx));
        itemDecoration.setRightPadding((int) getResources().getDimension(R.dimen.fx));
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    /**
     * Copies the adapter items, drops every bean whose deleted flag is set, and sets the rest as a
     * refreshed list. It then updates the parent's edit action and the empty view. Requires the
     * parent fragment to be a FavoriteFragment.
     */
    private void createAdapter() {
        // 底层移除已经'删除'的
        List<FavoriteBean> favList = new ArrayList<>(getAdapter().getItems());
        Iterator<FavoriteBean> iterator = favList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDeleted()) {
                iterator.remove();
            }
        }
        getAdapter().setItems(favList, true);

        // 更新 menu 显示/隐藏
        ((FavoriteFragment) getParentFragment()).setOptionsMenuVisible(!getAdapter().isEmpty());
        showEmptyView(getAdapter().isEmpty());
    }

    @Override
    public void refresh() {
        // Reached through FavoriteManager.notifyRefresh; skipped while the adapter or its items do
        // not exist yet.
        if (getAdapter() != null && getAdapter().getItems() != null) {
            createAdapter();
        }
    }

    @Override
    public void onCountChanged(int mode) {
        setPullRefreshEnabled(!FavoriteManager.isBatchMode());
        if (itemDecoration != null) {
            float leftPadding = FavoriteManager.isBatchMode() ? getResources().getDimension(R.dimen.fw) : getResources().getDimension(R.dimen.fx);
            itemDecoration.setLeftPadding((int) leftPadding);
        }
    }

    @Override
    protected HeaderOnlyAdapter<FavoriteBean, Void> newAdapter() {
        return new FavoriteAdapter(getRequestManager());
    }

    public List<FavoriteBean> loadInitialData() {
        return null;
    }

    /**
     * 是否是长列表
     */
    @Override
    protected boolean hasMoreData(List<FavoriteBean> list) {
        // More pages are assumed when a page holds more than five items: a full page of 10 keeps
        // paging, and a page of 5 ends it.
        return list != null && list.size() > 5;
    }

    /**
     * 是否没有数据
     */
    @Override
    protected boolean isEmptyData(List<FavoriteBean> list) {
        return list == null || list.isEmpty();
    }

    // 点击事件
    @Override
    public void onItemBound(BaseHolder<FavoriteBean> holder, FavoriteBean item) {
        super.onItemBound(holder, item);
        switch (FavoriteManager.getEditMode()) {
            case 1:
                openItem(item);
                break;

            case 2:
                FavoriteManager.toggleSelection(item);
                MyCheckBox checkbox = (MyCheckBox) holder.findCachedView(R.id.ua);
                if (null != checkbox) {
                    checkbox.setChecked(!checkbox.isChecked());
                    item.setDeleted(checkbox.isChecked());
                }

                if (FavoriteFragment.class.isInstance(getParentFragment())) {
                    ((FavoriteFragment) getParentFragment()).updateClearButton();
                }
                break;
        }
    }

    //长按事件弹出确认对话框
    @Override
    public boolean onItemLongClick(BaseHolder<FavoriteBean> holder, final FavoriteBean item) {
        if (!FavoriteManager.isBatchMode()) {
            showDeleteConfirm(item);
        }
        return super.onItemLongClick(holder, item);
    }

    // delete confirm
    private void showDeleteConfirm(FavoriteBean item) {
        final FavoriteBean bean = item;

        DialogFactory.simple().setContent("确认删除这条收藏吗").setTarget(this, 0).setListener(new ButtonClickListener() {
            @Override
            public boolean onPositiveClick(SimpleDialogHelper helper) {
                // do delete
                bean.setDeleted(true);
                FavoriteManager.uploadFavorite(bean);
                createAdapter();
                return false;
            }

            @Override
            public boolean onNegativeClick(SimpleDialogHelper helper) {
                return false;
            }
        }).show(getActivity());
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager tm, View view) {
        super.applyTheme(tm, view);
        if (itemDecoration != null) {
            itemDecoration.onThemeChanged(tm);
        }
    }

    @Override
    protected ViewStubHolder createStateView(View root) {
        return new ViewStubHolder(root, R.id.kh, R.layout.ox, new ViewStubHolder.ViewStubListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onInflated(View root) {
            }

            @Override
            public void onBound(View root) {
                getThemeManager().applyImageDrawable((ImageView) root.findViewById(R.id.el), R.drawable.a16);
            }
        });
    }

    /**
     * Chooses the destination by skip type. "doc" opens the article by docId, and "comment" opens
     * the comment page with docId, skipId and title. Any other type goes through openBySkipType
     * and falls back to webUrl when that returns false. A null bean is ignored.
     */
    private void openItem(FavoriteBean bean) {
        if (bean != null) {
            String type = bean.getSkipType();
            if ("doc".equals(type)) {
                NewsRouter.openNewsPage(getContext(), bean.getDocId());
            } else if ("comment".equals(type)) {
                NewsRouter.openComment(getContext(), null, bean.getDocId(), bean.getSkipId(), bean.getTitle(), null, null);
            } else {
                if (!NewsRouter.openBySkipType(getContext(), bean.getDocId(), bean.getSkipType(), bean.getSkipId())) {
                    NewsRouter.openWeb(getContext(), bean.getWebUrl());
                }
            }
        }
    }
}
