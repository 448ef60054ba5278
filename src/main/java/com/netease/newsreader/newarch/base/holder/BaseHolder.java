/*
 * Base RecyclerView holder that inflates its row layout, keeps the bound bean, caches child view
 * lookups by id, and routes row clicks and long clicks to listeners that can be swapped.
 * Subclasses override bindData to draw, calling super first so getData returns the new bean. The
 * listeners are read when an event fires, so they can be set or replaced after construction.
 */
package com.netease.newsreader.newarch.base.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

import java.util.List;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public interface LongClickListener<T> {
        boolean onItemLongClick(BaseHolder<T> holder, T data);
    }


    private SparseArray<View> viewCache;
    private T data;
    private GlideRequestManager glideRequests;

    private OnItemActionListener<T> primaryPager;
    private OnItemActionListener<T> secondaryPager;
    private LongClickListener<T> longClickListener;

    public BaseHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        this.viewCache = new SparseArray<>();
        this.glideRequests = glideRequests;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes only to the secondary pager, as onItemBind with the value 1; with no
                // secondary pager set the tap does nothing.
                if (secondaryPager != null) {
                    secondaryPager.onItemBind(BaseHolder.this, 1);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return longClickListener != null && longClickListener.onItemLongClick(BaseHolder.this, data);
            }
        });

    }

    public T getData() {
        return data;
    }

    public final GlideRequestManager getGlideRequests() {
        return glideRequests;
    }

    public void setChildClickListener(int id, View.OnClickListener listener) {
        View view = findCachedView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public OnItemActionListener<T> getPrimaryPager() {
        return primaryPager;
    }

    public void setPrimaryPager(OnItemActionListener<T> primaryPager) {
        this.primaryPager = primaryPager;
    }

    public OnItemActionListener<T> getSecondaryPager() {
        return secondaryPager;
    }

    public void setSecondaryPager(OnItemActionListener<T> secondaryPager) {
        this.secondaryPager = secondaryPager;
    }

    public void setLongClickListener(LongClickListener<T> longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindData(T data) {
        this.data = data;
    }

    /**
     * 用在局部刷新上
     *
     * @param data     当前视图用于绑定数据的bean
     * @param payloads 实际刷新的内容
     */
    public void bindData(T data, @NonNull List<Object> payloads) {
        // Only stores the bean; subclasses redraw just the parts named in payloads.
        this.data = data;
    }

    public void onRecycled() {
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findCachedView(int id) {
        // A null result is stored as well, but SparseArray reads it back as null, so a missing id
        // is searched again on every call.
        View cachedView = viewCache.get(id);
        if (cachedView == null) {
            cachedView = itemView.findViewById(id);
            viewCache.append(id, cachedView);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (V) cachedView;
    }

    public Context getContext() {
        return itemView != null ? itemView.getContext() : null;
    }

}
