/*
 * Pages a transaction history into month groups shown under sticky month headers. createRequest
 * builds an offset request for 20 entries, starting at -1 on a refresh and at the last seen record
 * id otherwise. Its parser groups the entries into the shared historyByMonth map by year and
 * month. onAdapterDataReady then flattens that map, in insertion order, into the list the adapter
 * shows. The sticky header adapter holds the same map instance, so it sees the grouping as it
 * grows. A page with fewer than 10 entries counts as empty, and non-success codes pick the empty
 * or error view.
 */
package com.netease.nr.biz.reward;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.cache.SharedCacheStrategy;
import com.netease.newsreader.newarch.base.cache.CacheStrategy;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.reward.bean.TransactionRecordBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransactionRecordListFragment extends BaseRequestListFragment<TransactionRecordBean.HistoryEntity, TransactionRecordBean, Void> {


    /**
     * Built in onActivityCreated and null before it, which is why applyTheme checks it.
     */
    private TransactionStickyHeader stickyHeaderAdapter;
    /**
     * Id of the final entry of the latest page, sent as the offset for the next load-more request;
     * -1 asks for the start.
     */
    private int lastRecordId=-1;
    /**
     * LinkedHashMap keeps months in first-seen order, so the flattened list follows the server's
     * order. The sticky header reads this same instance, so it must be cleared and filled, never
     * reassigned.
     */
    private Map<String, List<TransactionRecordBean.HistoryEntity>> historyByMonth = new LinkedHashMap<>();
    /**
     * Flattened list handed to the adapter, cleared and rebuilt on each successful page.
     */
    private List<TransactionRecordBean.HistoryEntity> historyList = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getContext().getResources().getString(R.string.a0s));
        stickyHeaderAdapter = new TransactionStickyHeader(historyByMonth);
        getRefreshView().setStickyHeaderViewAdapter(stickyHeaderAdapter);
    }

    @Override
    protected void onDataLoaded(boolean refresh, TransactionRecordBean data) {
        // Only failures are handled here; successful data is applied in onAdapterDataReady.
        this.showLoadError(refresh,data);
    }

    @Override
    protected boolean hasMoreData(TransactionRecordBean data) {
        // isRecordValid always returns true, so this never reports the end; paging stops through
        // isEmptyData.
        return this.isRecordValid(data);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<TransactionRecordBean.HistoryEntity, Void> adapter, TransactionRecordBean data,
                                   boolean refresh, boolean isFromCache) {
        // Code 1 is success; any other code leaves the shown list unchanged.
        if (data == null || data.getCode() != 1 ) {
            return;
        }
        List<TransactionRecordBean.HistoryEntity> historyList =data.getHistory();
        if (historyList == null || historyList.isEmpty()) {
            return;
        }
        // Read after the parser removed nulls and repeated month headers, so it is the id of the
        // last kept entry.
        lastRecordId = historyList.get(historyList.size()-1).getId();
        // Rebuilt from the whole map rather than by appending the page, because the parser may add
        // entries to a month already shown. For example, a month with a header and 3 entries, then
        // a next page repeating that header with 2 more, yields all 5 entries together under one
        // header.
        this.historyList.clear();
        for (String key : historyByMonth.keySet()) {
            List<TransactionRecordBean.HistoryEntity> monthList = historyByMonth.get(key);
            if (monthList != null && !monthList.isEmpty()) {
                this.historyList.addAll(monthList);
            }
        }
        getAdapter().setItems(this.historyList, true);
    }


    protected void showLoadError(boolean refresh,TransactionRecordBean data) {
        // A null bean, from an empty body or JSON that does not parse, only shows the generic
        // toast and changes no view.
        if(data==null){
            ToastHelper.showToast(getContext(),R.string.a0r);
            return;
        }
        if (data.getCode() != 1){
            // Codes 3 and 4 show the empty view and other codes the error view, each given whether
            // the adapter holds nothing yet.
            if(data.getCode() == 3 || data.getCode() == 4){
                showEmptyView(getAdapter().isEmpty());
            }else {
                showErrorView(getAdapter().isEmpty());
            }
            // The server message is preferred, with the generic string as fallback.
            if(!TextUtils.isEmpty(data.getMessage())){
                ToastHelper.showToast(getContext(),data.getMessage());
            }else {
                ToastHelper.showToast(getContext(),R.string.a0r);
            }
        }
    }

    @Override
    protected CacheStrategy createCacheStrategy(String baseUrl) {
        return SharedCacheStrategy.getInstance();
    }


    @Override
    protected HeaderOnlyAdapter<TransactionRecordBean.HistoryEntity, Void> newAdapter() {
        return new TransactionRecordAdapter(getRequestManager());
    }

    @Nullable
    @Override
    public TransactionRecordBean loadLocal() {

        return this.getLocalRecord();
    }

    @Nullable
    public TransactionRecordBean getLocalRecord() {
        // No local copy is kept, so loadLocal always yields null.
        return null;
    }

    @Override
    protected BaseRequest<TransactionRecordBean> createRequest(boolean forward) {
        // A refresh clears the map so grouping starts over; the adapter's items are replaced once
        // the new page arrives.
        if (forward) {
            historyByMonth.clear();
        }
        int id = -1;
        id = forward ? id : lastRecordId;

        final RequestInfo requestInfo = RequestFactory2.createOffsetRequest(id, 20);
        // A null RequestInfo yields a null request.
        return requestInfo != null
                ? new ApiRequest<>(requestInfo, new ResponseParser() {
                    @Override
                    public TransactionRecordBean parse(String data) {
                        TransactionRecordBean resultBean;
                        if (TextUtils.isEmpty(data)) {
                            resultBean = null;
                        } else {
                            resultBean = JsonUtils.fromJson(data, TransactionRecordBean.class);
                            if (resultBean != null) {
                                List<TransactionRecordBean.HistoryEntity> historyList = resultBean.getHistory();
                                if (historyList != null && !historyList.isEmpty()) {
                                    // Entries with tag 0 are month headers; the entries after one belong to that month.
                                    String monthKey = "-1";
                                    // Until a header is seen, monthKey has no list in the map, so
                                    // entries ahead of a page's first header are not grouped.
                                    Iterator<TransactionRecordBean.HistoryEntity> iterator = historyList.iterator();
                                    while (iterator.hasNext()) {
                                        TransactionRecordBean.HistoryEntity historyEntity = iterator.next();
                                        // Null entries are removed from the response list itself,
                                        // not only skipped.
                                        if (historyEntity == null) {
                                            iterator.remove();
                                            continue;
                                        }
                                        if (historyEntity.getTag() == 0) {
                                            // The month is zero-padded to two digits so every key
                                            // has the same month width: month 3 appends "03",
                                            // month 11 appends "11".
                                            monthKey = historyEntity.getYear() + (historyEntity.getMonth() < 10 ? "0" : "") + historyEntity.getMonth();

                                            // A header for a month already in the map, repeated on
                                            // a later page, is dropped from the response. monthKey
                                            // still names that month, so the entries that follow
                                            // join the existing list.
                                            if (historyByMonth.get(monthKey) != null) {
                                                iterator.remove();
                                                continue;
                                            }
                                            // The header entry is the first item of its own month
                                            // list.
                                            List<TransactionRecordBean.HistoryEntity> list = new ArrayList<TransactionRecordBean.HistoryEntity>();
                                            list.add(historyEntity);
                                            historyByMonth.put(monthKey, list);
                                        } else {
                                            List<TransactionRecordBean.HistoryEntity> list = historyByMonth.get(monthKey);
                                            if (list != null) {
                                                list.add(historyEntity);
                                            }
                                        }
                                    }
                                    // Only the final entry of each month is flagged as last.
                                    for (String key : historyByMonth.keySet()) {
                                        // Flags are reset for every month, not just this page's,
                                        // because a month continued from an earlier page gets a
                                        // new final entry. For example, after adding 2 entries to
                                        // a month that had 3, the 3rd loses the flag and the 5th
                                        // gets it.
                                        List<TransactionRecordBean.HistoryEntity> list = historyByMonth.get(key);
                                        if (list == null || list.isEmpty()) {
                                            continue;
                                        }
                                        for (TransactionRecordBean.HistoryEntity entity : list) {
                                            entity.setLast(false);
                                        }
                                        TransactionRecordBean.HistoryEntity lastEntity = list.get(list.size() - 1);
                                        if (lastEntity != null) {
                                            lastEntity.setLast(true);
                                        }
                                    }
                                }
                            }
                        }
                        return resultBean;
                    }
                })
                : null;
    }

    protected boolean hasFullPage(TransactionRecordBean data) {
        if (data != null) {
            List<TransactionRecordBean.HistoryEntity> list = data.getHistory();
            // The threshold is 10, half the page size of 20 used in createRequest.
            return list != null && !list.isEmpty() && list.size() >= 10;
        }
        return false;
    }

    /**
     * A page short of the full-page count is the last one, so it ends the paging.
     */
    @Override
    protected boolean isEmptyData(TransactionRecordBean data) {
        return !this.hasFullPage(data);
    }

    protected boolean isRecordValid(TransactionRecordBean data) {
        return true;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View v) {
        super.applyTheme(manager, v);
        if (stickyHeaderAdapter != null) {
            stickyHeaderAdapter.applyTheme(manager);
        }
    }

    @Override
    protected ViewStubHolder createStateView(View parentView) {
        // Empty-state view, sharing layout R.layout.lo with the error view but using its own stub
        // id and text.
        return new ViewStubHolder(parentView, R.id.kh, R.layout.lo, new ViewStubHolder.ViewStubListener() {

            @Override
            public void onRetry() {
                // Retry reloads from the start, which clears the month map through createRequest.
                loadNetData(true);
            }

            @Override
            public void onInflated(View inflated) {
                TextView textView = (TextView) inflated.findViewById(R.id.aim);
                if (textView != null) {
                    textView.setText(R.string.uj);
                }
            }

            @Override
            public void onBound(View inflated) {
                // The text colour is applied on each bind, not only on inflate.
                getThemeManager().applyTextColor((TextView) inflated.findViewById(R.id.aim), R.color.qa);
            }
        });
    }

    @Override
    protected ViewStubHolder createErrorView(View parentView) {
        return new ViewStubHolder(parentView, R.id.ao6, R.layout.lo, new ViewStubHolder.ViewStubListener() {

            @Override
            public void onRetry() {
                // Reloads from the start, which clears the month map through createRequest.
                loadNetData(true);
            }

            @Override
            public void onInflated(View inflated) {
                TextView textView = (TextView) inflated.findViewById(R.id.aim);
                if (textView != null) {
                    textView.setText(R.string.a0q);
                }
            }

            @Override
            public void onBound(View inflated) {
                getThemeManager().applyTextColor((TextView) inflated.findViewById(R.id.aim), R.color.qa);
            }
        });
    }
}
