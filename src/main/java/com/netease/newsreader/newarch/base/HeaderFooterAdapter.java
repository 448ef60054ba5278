/*
 * RecyclerView adapter that puts an optional header row before the data rows and an optional
 * footer row after them, on top of DataAdapter's item list. A header or footer exists exactly when
 * its data object is non-null; view type 1000 marks the header, 1001 the footer, and every other
 * type comes from the subclass's getDataViewType. While a header exists, adapter and data
 * positions differ by one, which toDataPosition and toAdapterPosition convert between. Subclasses
 * supply the holders; this class wires listeners into new holders and notifies the RecyclerView
 * when header, footer or items change.
 */
package com.netease.newsreader.newarch.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

import java.util.List;

/**
 * Header、Footer 适配器
 */

public abstract class HeaderFooterAdapter<T, HD, FD> extends DataAdapter<T> {
    private BaseHolder.LongClickListener holderListener;
    private OnItemActionListener itemListener;
    private OnItemActionListener<T> contentListener;
    private OnItemActionListener<FD> footerListener;
    private HeaderFooterListener<HD, FD> actionListener;
    private HD headerData;
    private FD footerData;
    /**
     * Only one header holder is created and it is reused; setHeaderData rebinds it directly rather
     * than through a notify.
     */
    private BaseHolder<HD> headerHolder;
    private GlideRequestManager requestManager;

    public HeaderFooterAdapter(GlideRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((BaseHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GlideRequestManager getRequestManager() {
        return requestManager;
    }

    public abstract BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType);

    public abstract BaseHolder<HD> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType);

    public abstract BaseHolder<FD> newFooterHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType);

    public abstract int getDataViewType(int dataPosition);

    // 1000: Header 类型，1001: Footer 类型
    public final BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // The header holder is built on first request and cached, so every later type-1000 request
        // returns the same instance.
        if (1000 == viewType) {
            if (headerHolder == null) {
                headerHolder = newHeaderHolder(requestManager, parent, viewType);
                // Binds any header data set before the holder existed.
                setHeaderData(headerData);
            }
            holder = headerHolder;
        } else if (1001 == viewType) {
            // Each footer holder gets footerListener as its secondary pager.
            holder = newFooterHolder(requestManager, parent, viewType);
            holder.setSecondaryPager(footerListener);
        } else {
            // Content holders receive all three item listeners.
            holder = newHolder(requestManager, parent, viewType);
            holder.setSecondaryPager(contentListener);
            holder.setLongClickListener(holderListener);
            holder.setPrimaryPager(itemListener);
        }
        return holder;
    }

    public HD getHeaderData() {
        return headerData;
    }

    public void setHeaderData(HD headerData) {
        // Only a header appearing or disappearing triggers a full refresh, since every data row
        // shifts by one; replacing one non-null header with another just rebinds the cached
        // holder.
        boolean hadHeader = hasHeader();
        this.headerData = headerData;
        if (headerHolder != null) {
            headerHolder.bindData(headerData);
        }
        if (hasHeader() != hadHeader) {
            notifyDataSetChanged();
        }
    }

    public BaseHolder getHeaderHolder() {
        return headerHolder;
    }

    public FD getFooterData() {
        return footerData;
    }

    public void setFooterData(FD footerData) {
        boolean hadFooter = hasFooter();
        // The count is taken before footerData changes. With 5 data rows and no header: adding a
        // footer inserts at 5; with a footer already present the count is 6 and the footer at 5
        // (adapterPos - 1) is changed or removed.
        int adapterPos = getItemCount();
        this.footerData = footerData;
        if (!hadFooter) {
            if (hasFooter()) {
                notifyItemInserted(adapterPos);
            }
        } else {
            if (hasFooter()) {
                notifyItemChanged(adapterPos - 1);
            } else {
                notifyItemRemoved(adapterPos - 1);
            }
        }
    }

    public T getItem(int dataPosition) {
        return super.getItemAt(dataPosition);
    }

    public int toDataPosition(int adapterPos) {
        // With a header, adapter position 3 maps to data position 2; without one the positions are
        // equal.
        return hasHeader() ? adapterPos - 1 : adapterPos;
    }

    public int getDataPosition(BaseHolder holder) {
        // Uses the holder's layout position; a null holder gives -1.
        return holder == null ? -1 : toDataPosition(holder.getLayoutPosition());
    }

    public int toAdapterPosition(int dataPos) {
        return hasHeader() ? dataPos + 1 : dataPos;
    }

    public final void bindHolder(BaseHolder holder, int position) {
        // Header data is bound through setHeaderData, so here the holder is only reset with
        // onRecycled and the action listener is told.
        if (holder.getItemViewType() == 1000) {
            holder.onRecycled();
            if (actionListener != null) {
                actionListener.onHeaderBind(holder, headerData);
            }
        } else if (holder.getItemViewType() == 1001) {
            holder.bindData(footerData);
            if (actionListener != null) {
                actionListener.onFooterBind(holder, footerData);
            }
        } else {
            bindItem(holder, toDataPosition(position));
        }
    }

    public final void bindHolderWithPayloads(BaseHolder<T> holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full bind, so that case and null go to
        // the normal bind path.
        if (payloads == null || payloads.size() == 0) {
            bindHolder(holder, position);
            return;
        }
        if (holder.getItemViewType() == 1000) {
            //不更新 Header
        } else if (holder.getItemViewType() == 1001) {
            holder.bindData((T) footerData, payloads);
            if (actionListener != null) {
                actionListener.onFooterBind((BaseHolder<FD>) holder, footerData);
            }
        } else {
            bindItemWithPayloads(holder, toDataPosition(position), payloads);
        }
    }

    @Override
    public final int getItemCount() {
        // For example 10 data rows with both header and footer give 12.
        int count = getDataCount();
        if (hasHeader()) {
            count += 1;
        }
        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    public int getDataCount() {
        return getItems().size();
    }

    @Override
    public void setItems(List items, boolean clear) {
        // The old count marks where appended rows begin: 4 rows with a header, appending 3,
        // reports 3 inserted from adapter position 5.
        int dataCount = getDataCount();
        super.updateItems(items, clear);
        if (clear) {
            notifyDataSetChanged();
        } else if (items != null && !items.isEmpty()) {
            // Appended items are reported as inserted, starting at the first new adapter position;
            // null entries were skipped, so the count is what the data grew by.
            notifyItemRangeInserted(toAdapterPosition(dataCount), getDataCount() - dataCount);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header only when one exists; the last position is the footer only when
        // one exists. With 12 rows and both, position 11 is the footer and 1 to 10 map to data 0
        // to 9.
        if (position == 0 && hasHeader()) {
            return 1000;
        }
        if (position == getItemCount() - 1 && hasFooter()) {
            return 1001;
        }
        return getDataViewType(toDataPosition(position));
    }

    public boolean hasHeader() {
        return headerData != null;
    }

    public boolean hasFooter() {
        return footerData != null;
    }

    protected void bindItem(BaseHolder<T> holder, int dataPos) {
        holder.bindData(getItem(dataPos));
    }

    protected void bindItemWithPayloads(BaseHolder<T> holder, int dataPos, List<Object> payloads) {
        holder.bindData(getItem(dataPos), payloads);
    }

    @Override
    public boolean isEmpty() {
        // The footer is ignored, so an adapter showing only a footer still counts as empty.
        return getDataCount() == 0 && headerData == null;
    }

    public interface HeaderFooterListener<HD, FD> {
        void onHeaderBind(BaseHolder<HD> holder, HD data);

        void onFooterBind(BaseHolder<FD> holder, FD data);
    }

    public void setItemListener(OnItemActionListener pager) {
        this.itemListener = pager;
    }

    public void setContentListener(OnItemActionListener pager) {
        this.contentListener = pager;
    }

    public void setLongClickListener(BaseHolder.LongClickListener order) {
        this.holderListener = order;
    }

    public void setFooterListener(OnItemActionListener<FD> pager) {
        this.footerListener = pager;
    }

    public void setActionListener(HeaderFooterListener<HD, FD> listener) {
        this.actionListener = listener;
    }
}
