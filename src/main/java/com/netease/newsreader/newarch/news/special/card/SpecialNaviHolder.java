/*
 * Shows a special topic's navigation labels as a four-column grid inside one list item and reports
 * a tapped label to the primary pager. bindData hides the item when there are no labels. Otherwise
 * it builds the display list, folding long lists to seven labels plus a fold label, and hands that
 * list to a nested adapter. The adapter and its spacing decoration are created only on the first
 * bind of a given RecyclerView and then reused, so the chain from cell to adapter listener to
 * primary pager is wired once.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.base.DataAdapter;
import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialNaviHolder extends BaseItemHolder<SpecialCommonBean> {

    public SpecialNaviHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        super(glideRequests, parent, R.layout.bs);
    }

    @Override
    public void bindData(SpecialCommonBean data) {
        super.bindData(data);
        itemView.setEnabled(false);
        List<String> navis = data.getNavis();
        // A null or empty label list collapses the whole item with GONE; the VISIBLE below
        // restores it when a recycled holder is rebound with labels.
        if (navis == null || navis.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        List<String> newNaviLst = new ArrayList<>();
        // Up to eight labels fill at most two rows of four and are shown as they are. Longer lists
        // are cut only when the bean says fold: for example, 12 labels become the first 7 plus the
        // fold string, which is 8 cells in two rows. Unfolded, all 12 show in three rows.
        if (navis.size() <= 8) {
            newNaviLst.addAll(navis);
        } else {
            if (data.isFoldNavi()) {
                for (int i = 0; i < 7; i++) {
                    newNaviLst.add(navis.get(i));
                }
                newNaviLst.add(getContext().getString(R.string.nk));
            } else {
                newNaviLst.addAll(navis);
            }
        }

        RecyclerView naviList = findCachedView(R.id.io);
        naviList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter doubles as the marker for first setup: adding the decoration inside this
        // branch keeps later binds from stacking another 12 px inset on every cell.
        if (naviList.getAdapter() == null) {
            // The primary pager is read once here and captured by the listener, so later binds
            // keep reporting to the pager seen on the first bind.
            final OnItemActionListener primaryPager = getPrimaryPager();
            NaviAdapter naviAdapter = new NaviAdapter(getGlideRequests());
            naviAdapter.setListener(new OnItemActionListener<String>() {
                @Override
                public void onItemBind(BaseHolder<String> naviItemHolder, int eventType) {
                    // The reported label is the cell's text, which can be the fold string; it
                    // stays null if no holder is passed.
                    String selectedNavi = null;
                    if (naviItemHolder != null) {
                        selectedNavi = naviItemHolder.getData();
                    }
                    if (primaryPager != null) {
                        //点击特殊字符串
                        primaryPager.onItemBindWithData(SpecialNaviHolder.this, selectedNavi, 1019);
                    }

                }

                @Override
                public void onItemBindWithData(BaseHolder<String> stringBaseHolder, Object data, int eventType) {
                }
            });
            naviList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each side gets 12 px, so adjacent cells end up 24 px apart and the outer
                    // edge of the grid keeps 12 px.
                    outRect.left = 12;
                    outRect.right = 12;
                    outRect.top = 12;
                    outRect.bottom = 12;
                }
            });
            naviList.setAdapter(naviAdapter);
        }
        // Every bind, first or later, replaces the adapter's items with the freshly built list.
        NaviAdapter naviAdapter = (NaviAdapter) naviList.getAdapter();
        naviAdapter.setItems(newNaviLst, true);
    }

    private static class NaviAdapter extends DataAdapter<String> {
        private GlideRequestManager requestManager;
        private OnItemActionListener<String> listener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseHolder<String>) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public NaviAdapter(GlideRequestManager requestManager) {
            super();
            this.requestManager = requestManager;
        }

        public void setListener(OnItemActionListener<String> listener) {
            this.listener = listener;
        }

        public BaseHolder<String> createItemHolder(ViewGroup parent, int viewType) {
            BaseHolder<String> holder = new NaviItemHolder(requestManager, parent);
            // Each item holder gets the adapter's listener as its secondary pager, which is how
            // the listener above is made available to the cell.
            holder.setSecondaryPager(listener);
            return holder;
        }

        public void bindItem(BaseHolder<String> itemHolder, int position) {
            itemHolder.bindData(getItemAt(position));
        }
    }

    private static class NaviItemHolder extends BaseHolder<String> {

        public NaviItemHolder(GlideRequestManager requestManager, ViewGroup parent) {
            super(requestManager, parent, R.layout.bt);
        }

        @Override
        public void bindData(String naviName) {
            super.bindData(naviName);
            TextView naviTitle = findCachedView(R.id.ip);
            if (naviTitle != null) {
                naviTitle.setText(naviName);
            }
            ThemeManager.getInstance().applyBackground((View) naviTitle, R.drawable.f0);
            ThemeManager.getInstance().applyTextColor(naviTitle, R.color.si);
        }
    }

}
