/*
 * RecyclerView adapter over a list the caller owns. Every row inflates the same layout and binds
 * through convert, which calls bindItem, and the row count is capped by a limit shared by all
 * instances.
 */
package com.netease.mint.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的列表适配器：每项用 layoutId 的布局，内容由 convert（默认交给 bindItem）填入。
 * setData 保存传入的列表本身，列表原地修改后 notifyDataSetChanged 即可刷新。
 */
public abstract class AvatarListAdapter<T> extends RecyclerView.Adapter<AvatarViewHolder> {
    /** At most this many items are shown. */
    public static int maxItemCount = Integer.MAX_VALUE;

    protected final Context context;
    private final int layoutId;
    protected final RecyclerView.LayoutManager layoutManager;
    private List<T> data;

    public AvatarListAdapter(Context context, int layoutId, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutId = layoutId;
        this.layoutManager = layoutManager;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still using
        // the parent's layout params.
        return new AvatarViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        // With no list the count is 0. Otherwise, for example, 10 items with a maxItemCount of 5
        // show rows 0 to 4. The limit is static, so setting it affects every adapter.
        return data == null ? 0 : Math.min(data.size(), maxItemCount);
    }

    public void convert(AvatarViewHolder holder, T item) {
        bindItem(holder, item);
    }

    public void bindItem(AvatarViewHolder holder, T item) {
    }
}
