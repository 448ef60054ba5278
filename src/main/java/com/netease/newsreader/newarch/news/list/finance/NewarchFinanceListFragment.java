/*
 * A finance column list fragment whose header shows market quotes. Each time list data loads, it
 * requests a FinanceEntranceBean. It turns the quote list into an array and stores it with
 * setData. createHeaderBean wraps that array together with the list and its ads. The header loader
 * is a FinanceQuoteAdapter. A quote click reports the quote's name and opens FinanceWebFragment
 * with the quote URL and a fixed title.
 */
package com.netease.newsreader.newarch.news.list.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.newarch.base.holder.StubListHolder;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.FinanceEntranceBean;
import com.netease.newsreader.newarch.bean.IEntranceBean;
import com.netease.newsreader.newarch.request.LoadTask;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListLoadExtraFragment;
import com.netease.newsreader.newarch.news.list.base.EntranceListener;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;
import com.netease.nr.biz.news.list.other.finance.FinanceWebFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.List;

public class NewarchFinanceListFragment extends BaseNewsListLoadExtraFragment<FinanceEntranceBean.DataBean.QuoteDataBean, ColumnDataBean<FinanceEntranceBean.DataBean.QuoteDataBean>> {

    @Override
    protected ColumnDataBean<FinanceEntranceBean.DataBean.QuoteDataBean> createHeaderBean() {
        // Wraps the current quote array with the pager items and ads for the header.
        return new ColumnDataBean<>(buildListWithAds(), getDataArray());
    }

    @Override
    protected void onDataLoaded() {
        // A new quote request is sent on every onDataLoaded call.
        sendRequest(new LoadTask(new ResponseListener<FinanceEntranceBean>() {
            @Override
            public void onSuccess(int requestId, FinanceEntranceBean bean) {
                // Every level is checked, and a missing bean, data object or list, or an empty
                // list, all lead to null.
                if(bean != null && bean.getData() != null && bean.getData().getQuoteDataList() != null && !bean.getData().getQuoteDataList().isEmpty()){
                    List<FinanceEntranceBean.DataBean.QuoteDataBean> quoteDataList = bean.getData().getQuoteDataList();
                    // The array is sized to the list, so toArray fills it in place.
                    FinanceEntranceBean.DataBean.QuoteDataBean[] arr = quoteDataList.toArray(new FinanceEntranceBean.DataBean.QuoteDataBean[quoteDataList.size()]);
                    setData(arr);
                } else {
                    // The cast gives the null the quote array type. FinanceQuoteAdapter treats a
                    // null array as empty.
                    setData((FinanceEntranceBean.DataBean.QuoteDataBean[])null);
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {}
        }));
    }

    @Override
    protected StubListHolder<FinanceEntranceBean.DataBean.QuoteDataBean[], ColumnDataBean<FinanceEntranceBean.DataBean.QuoteDataBean>>
        createLoader(GlideRequestManager manager, ViewGroup parent) {
        // The row position passed to openEntrance is not used.
        return new FinanceQuoteAdapter(manager, parent, new NewsListItemInfoProvider(), new EntranceListener() {
            @Override
            public void openEntrance(Context context, int position, IEntranceBean entrance) {
                // The cast assumes the entrance is a quote. That holds for clicks coming from
                // FinanceQuoteHolder.
                GalaxyEventReporter.reportEntrance(((FinanceEntranceBean.DataBean.QuoteDataBean)entrance).getName());
                String url = entrance.getEntranceUrl();
                // The page title is a fixed string resource, not the quote name.
                String title = getString(R.string.n5);
                openFinanceWeb(url, title);
            }
        });
    }

    /**
     * Packs the URL, the title and a false "menu_browser" flag into a bundle for
     * FinanceWebFragment.
     */
    private void openFinanceWeb(String url, String title){
        Bundle b = new Bundle();
        b.putString("param_url", url);
        b.putString("param_title", title);
        b.putBoolean("menu_browser", false);
        // The intent names the fragment by class name and by the tag "FinanceWebFragment", then
        // starts it in a new activity.
        Intent intent = FragmentIntentFactory.createIntent(getActivity(), FinanceWebFragment.class.getName(), "FinanceWebFragment", b);
        startActivity(intent);
    }

}
