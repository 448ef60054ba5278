/*
 * Horizontal list of subscription chips. It is a RecyclerView with a horizontal linear layout, an
 * adapter created on the first setItems call, and holders that show a logo or a fixed icon with a
 * name. The adapter keeps its own list and the current click listener, and each bind hands the
 * listener to the holder, whose click forwards the item's kind, id and type. setItems must come
 * before setOnItemClickListener, because the latter does nothing until the adapter exists.
 */
package com.netease.newsreader.newarch.news.list.sports;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅主队及赛事bar
 *
 */
public class SportsSubsBar extends RecyclerView {

    /**
     * Null until the first setItems call.
     */
    private SubsAdapter adapter;

    public SportsSubsBar(Context context) {
        this(context, null);
    }

    public SportsSubsBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsSubsBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set once here, so every constructor path lays items out horizontally and unreversed.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setOnItemClickListener(OnSubItemClickListener listener) {
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    public void setItems(List<SubsItem> items, GlideRequestManager glide) {
        if (adapter == null) {
            // The glide manager from the first call is kept, and those passed on later calls are
            // not used.
            adapter = new SubsAdapter(glide);
            setAdapter(adapter);
        }

        adapter.setItems(items);
    }

    public class SubsAdapter extends Adapter<SubsViewHolder> {
        /**
         * The adapter's own list, never replaced after construction. setItems copies into it, so
         * the caller's list is not kept.
         */
        private List<SubsItem> items;
        private GlideRequestManager glideManager;
        private OnSubItemClickListener clickListener;

        public SubsAdapter(GlideRequestManager glide) {
            glideManager = glide;
            items = new ArrayList<>();
        }

        @Override
        public SubsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SubsViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public SubsViewHolder createHolder(ViewGroup parent, int viewType) {
            return new SubsViewHolder(glideManager, parent, R.layout.oq);
        }

        public void bindHolder(SubsViewHolder holder, int position) {
            // Holders are marked not recyclable, and each bind sets the current listener. A
            // listener changed after binding therefore reaches a holder only when it is bound
            // again.
            holder.setIsRecyclable(false);
            holder.setClickListener(clickListener);
            holder.bindData(LiveValueUtils.getItemAt(items, position));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setItems(List<SubsItem> items) {
            if (this.items != null) {
                this.items.clear();
                this.items.addAll(items);
                // Replaces the whole content and redraws every row, with no per-item change
                // events.
                notifyDataSetChanged();
            }
        }

        public void setClickListener(OnSubItemClickListener listener) {
            this.clickListener = listener;
        }
    }

    public class SubsViewHolder extends BaseHolder<SubsItem> implements OnClickListener{
        private OnSubItemClickListener clickListener;

        public SubsViewHolder(GlideRequestManager glide, ViewGroup parent, @LayoutRes int resId) {
            super(glide, parent, resId);
            // The whole item view is the click target, registered once per holder.
            itemView.setOnClickListener(this);
        }

        public void setClickListener(OnSubItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void bindData(SubsItem data) {
            super.bindData(data);

            if (LiveValueUtils.isNotNull(data)) {
                // 2 为“添加主队”入口
                if (2 == data.getKind()) {
                    LiveViewUtils.setImageRes((NTESImageView2) findCachedView(R.id.ch), R.drawable.xu);
                } else {
                    LiveViewUtils.setImageUrl((NTESImageView2) findCachedView(R.id.ch), getGlideRequests(), data.getLogo());
                }

                LiveViewUtils.setText((TextView) findCachedView(R.id.le), data.getName());
                ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.le), R.color.jt);
            }
        }

        @Override
        public void onClick(View v) {
            // Ignored until data is bound and a listener is set. The kind, id and type come from
            // the bound item, so the add entry sends a null id and type.
            if (LiveValueUtils.isNotNull(getData()) && clickListener != null) {
                clickListener.onItemClick(getData().getKind(), getData().getId(), getData().getType());
            }
        }
    }

    /**
     * Receives kind 1, 2 or 3 as built by SportsListHolder, with the id and type taken from the
     * team or league.
     */
    public interface OnSubItemClickListener {
        void onItemClick(int kind, String id, String type);
    }

    /**
     * Plain data holder for one chip. Its kind picks the icon source here and the route in the
     * holder's listener.
     */
    public static class SubsItem {
        private String logo;
        private String name;
        private int kind;

        private String id;
        private String type;

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
