/*
 * Searches ask subjects by keyword and shows at most four hits, and each bound hit opens its
 * subject detail. The request parses the whole search reply but keeps only its ask section. A
 * reply without that section is parsed to null. The adapter uses one holder class and one view
 * type for every row.
 */
package com.netease.nr.biz.ask.search.ask;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.search.base.BaseAskSubjectCategorySearchFragment;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;

import java.util.ArrayList;

public class AskCategorySearchFragment extends BaseAskSubjectCategorySearchFragment {

    @Override
    protected BaseRequest<SubjectSearchResultBean.SearchResultEntity> createSearchRequest(String keyword) {

        return new ApiRequest<SubjectSearchResultBean.SearchResultEntity>(RequestFactory2.createFlagRequest("*", keyword, 1),
                new ResponseParser<SubjectSearchResultBean.SearchResultEntity>() {
                    @Override
                    public SubjectSearchResultBean.SearchResultEntity parse(String body) {
                        // The TypeToken lets the generic parser build the full result bean before
                        // the ask section is taken from it.
                        SubjectSearchResultBean subjectSearchResultBean = JsonUtils.parseTypedObject(body, new TypeToken<SubjectSearchResultBean>() {
                        });
                        if (subjectSearchResultBean == null || subjectSearchResultBean.getAsk() == null) {
                            return null;
                        }
                        return subjectSearchResultBean.getAsk();
                    }
                });
    }

    @Override
    protected void onErrorClick(View view) {

    }

    @Override
    protected void showResult(HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> adapter, SubjectSearchResultBean.SearchResultEntity data, boolean refresh, boolean fromLocal) {
        // Example: seven results are cut to the first four. Four or fewer are left as they are.
        if (data != null && data.getResult() != null && data.getResult().size() > 4) {
            // subList returns a view backed by the original list, so it is copied into a new
            // ArrayList before being stored.
            data.setResult(new ArrayList<>(data.getResult().subList(0, 4)));
        }
        // The trimmed data goes to the base display for both refreshed and local results.
        super.showResult(adapter, data, refresh, fromLocal);
    }

    @Override
    protected HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> newAdapter() {
        return new HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // Every row gets an AskSearchResultHolder, whatever the viewType is.
                return new AskSearchResultHolder(requestManager, parent);
            }

            @Override
            public int getDataViewType(int position) {
                // Every data position reports the same constant type, which keeps all rows in one
                // holder pool.
                return 403;
            }
        };
    }
    @Override
    public void onItemBound(BaseHolder<SubjectSearchResultBean.SearchResultEntity.ResultEntity> holder, SubjectSearchResultBean.SearchResultEntity.ResultEntity bean) {
        super.onItemBound(holder, bean);
        // Once the base handling of the bound item has run, the subject detail opens with the
        // holder's data id.
        NewsRouter.openSubjectDetail(getContext(), holder.getData().getId());
    }
}
