/*
 * Search fragment base for subject results. It decides paging and emptiness from the result list
 * size, puts results into the adapter and provides a retryable state view. A result with more than
 * ten entries counts as having more pages; a null result, a null list or zero entries counts as
 * empty. Subclasses implement onErrorClick, which runs whenever the state view is bound. They may
 * also override showResult to read extra fields before the items are set.
 */
package com.netease.nr.biz.ask.search.base;

import android.view.View;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.lazyview.ViewStubHolder;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.nt.topline.R;

public abstract class BaseAskSubjectCategorySearchFragment extends BaseCategorySearchFragment<SubjectSearchResultBean.SearchResultEntity.ResultEntity, SubjectSearchResultBean.SearchResultEntity> {

    /**
     * These overrides forward to the helpers below.
     */
    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> adapter, SubjectSearchResultBean.SearchResultEntity result, boolean isRefresh, boolean noMoreData) {
        showResult(adapter, result, isRefresh, noMoreData);
    }

    @Override
    protected boolean hasMoreData(SubjectSearchResultBean.SearchResultEntity result) {
        return isLargeResult(result);
    }

    @Override
    protected boolean isEmptyData(SubjectSearchResultBean.SearchResultEntity result) {
        return !hasResult(result);
    }

    protected boolean isLargeResult(SubjectSearchResultBean.SearchResultEntity searchResultBean) {
        // Example: 11 results give true and exactly 10 give false, so a page of ten or fewer ends
        // paging.
        return !(null == searchResultBean || null == searchResultBean.getResult()) && searchResultBean.getResult().size() > 10;
    }

    protected boolean hasResult(SubjectSearchResultBean.SearchResultEntity searchResultBean) {
        return !(null == searchResultBean || null == searchResultBean.getResult()) && searchResultBean.getResult().size() > 0;
    }

    protected void showResult(HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> adapter, SubjectSearchResultBean.SearchResultEntity searchResultBean, boolean isRefresh, boolean noMoreData) {
        // Items go to getAdapter() rather than the adapter parameter, with isRefresh deciding how
        // setItems treats the existing list.
        getAdapter().setItems(searchResultBean.getResult(), isRefresh);
    }

    @Override
    protected ViewStubHolder createStateView(View stubRoot) {
        // The state view is inflated lazily from layout R.layout.cb into stub R.id.kh; retry
        // reloads from the network with true passed to loadNetData.
        return new ViewStubHolder(stubRoot, R.id.kh, R.layout.cb,
                new ViewStubHolder.ViewStubListener() {
                    @Override
                    public void onRetry() {
                        loadNetData(true);
                    }

                    @Override
                    public void onInflated(View inflated) {
                    }

                    @Override
                    public void onBound(View inflated) {
                        // Each bind of the state view hands the inflated view to the subclass
                        // through onErrorClick.
                        onErrorClick(inflated);
                    }
                });
    }

    protected abstract void onErrorClick(View inflated);
}
