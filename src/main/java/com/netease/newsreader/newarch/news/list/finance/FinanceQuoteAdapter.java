/*
 * A header holder whose stub layout shows up to three finance quote rows. bindContent casts the
 * data to a quote array and binds the base list content through super. It then makes the quote
 * container visible and fills the rows in order through one shared FinanceQuoteHolder. Emptiness
 * means a null or zero-length array. The pager items come from the data list of the
 * ColumnDataBean.
 */
package com.netease.newsreader.newarch.news.list.finance;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.FinanceEntranceBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class FinanceQuoteAdapter extends StubListHolder {

    /**
     * One holder serves all three rows. It carries the entrance listener that row clicks use.
     */
    private FinanceQuoteHolder quoteHolder;

    @Override
    protected List getPagerItems(PagedBean b) {
        // Casts to ColumnDataBean and returns its data list through the typed getItems.
        return this.getItems((ColumnDataBean)b);
    }


    protected List getItems(Object data) {
        // The raw ColumnDataBean argument selects the more specific typed overload below, so this
        // does not recurse.
        return this.getItems((ColumnDataBean)data);
    }

    @Override
    public void bindContent(@Nullable Object data) {
        // The data must be a quote array, and any other type throws ClassCastException.
        bindQuotes((FinanceEntranceBean.DataBean.QuoteDataBean[]) data);
    }

    @Override
    protected boolean isEmptyContent(@Nullable Object data) {
        return isEmptyQuotes((FinanceEntranceBean.DataBean.QuoteDataBean[]) data);
    }


    public FinanceQuoteAdapter(GlideRequestManager manager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider, EntranceListener entranceListener) {
        super(manager, parent, dataProvider, entranceListener);
        this.quoteHolder = new FinanceQuoteHolder(entranceListener);
    }

    @Override
    protected void applyStubColors(View parent) {
        super.applyStubColors(parent);
        if(parent != null) {
            // Applies the themed divider drawable to the quote row container.
            LinearLayoutCompat container = (LinearLayoutCompat)parent.findViewById(R.id.ar2);
            ThemeManager.getInstance().applyDividerDrawable(container, R.drawable.es);
        }
    }

    @Override
    protected int getStubLayoutId() {
        return R.layout.oe;
    }

    @Override
    protected void onStubInflated(View stub) {
    }

    protected List<IListBean> getItems(ColumnDataBean<FinanceEntranceBean.DataBean.QuoteDataBean> data) {
        // Null data gives a null list instead of an empty one.
        return data == null ? null : data.getData();
    }

    protected boolean isEmptyQuotes(@Nullable FinanceEntranceBean.DataBean.QuoteDataBean[] data) {
        return data == null || data.length == 0;
    }

    public void bindQuotes(@Nullable FinanceEntranceBean.DataBean.QuoteDataBean[] data) {
        // super binds the base content before the quote rows.
        super.bindContent(data);
        // For a null or empty array, the container's visibility is not touched.
        if(data != null && data.length > 0) {
            View container = findCachedView(R.id.ar2);
            container.setVisibility(View.VISIBLE);
            // The rows are filled in order, and anything past three quotes is ignored. Example: a
            // length of 2 binds the first two rows only, and the third keeps its earlier content.
            quoteHolder.bindQuote(findCachedView(R.id.rz), 0, data[0]);
            if (data.length > 1) {
                quoteHolder.bindQuote(findCachedView(R.id.s0), 1, data[1]);
                if (data.length > 2) {
                    quoteHolder.bindQuote(findCachedView(R.id.s1), 2, data[2]);
                }
            }
        }

    }
}
