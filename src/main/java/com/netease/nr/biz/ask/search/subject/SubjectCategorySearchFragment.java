/*
 * Subject search fragment with cursor-based paging and live follow state. searchKeyword resets the
 * cursor to "*", and createSearchRequest sends the current cursor with the keyword. showResult
 * stores the next cursor from each non-empty page before handing the items to the base class. A
 * content observer on the "ask_support" table, registered in onCreate and removed in onDestroy,
 * rebinds all rows with payload 1 so each SubjectCategoryHolder redraws its follow button. Follow
 * clicks arrive as action 2013, and item binds open the subject detail page.
 */
package com.netease.nr.biz.ask.search.subject;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.search.base.BaseAskSubjectCategorySearchFragment;
import com.netease.nr.biz.ask.search.bean.SubjectSearchResultBean;
import com.netease.nr.biz.pc.account.AccountModel;

public class SubjectCategorySearchFragment extends BaseAskSubjectCategorySearchFragment {

    /**
     * Cursor for the next page; "*" marks the first page of a search and is restored by
     * searchKeyword.
     */
    private String nextCursorMark = "*";
    private final ContentObserver supportObserver;

    public SubjectCategorySearchFragment() {

        // new Handler() ties onChange to the constructing thread's looper; self notifications are
        // accepted so this app's own writes also refresh rows.
        supportObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                getAdapter().notifyItemRangeChanged(0, getAdapter().getItemCount(), 1);
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // notifyForDescendants is true, so the observer also fires for URIs beneath the table URI.
        getActivity().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("ask_support"), true, supportObserver);
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(supportObserver);
        super.onDestroy();
    }

    @Override
    protected void showResult(HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> adapter, SubjectSearchResultBean.SearchResultEntity result, boolean isRefresh, boolean noMoreData) {
        // A null or empty page keeps the previous cursor, e.g. if page two comes back empty the
        // cursor stays at the value page one returned.
        if (!(null == result || null == result.getResult()) && result.getResult().size() > 0) {
            nextCursorMark = result.getNextCursorMark();
        }
        super.showResult(adapter, result, isRefresh, noMoreData);
    }

    @Override
    protected HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void> newAdapter() {
        return new HeaderOnlyAdapter<SubjectSearchResultBean.SearchResultEntity.ResultEntity, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int viewType) {
                return new SubjectCategoryHolder(glideRequestManager, parent);
            }

            @Override
            public int getDataViewType(int i) {
                // Every row uses view type 405, served by SubjectCategoryHolder.
                return 405;
            }
        };
    }

    @Override
    protected void onErrorClick(View inflated) {

    }

    @Override
    protected BaseRequest<SubjectSearchResultBean.SearchResultEntity> createSearchRequest(String keyword) {
        // The cursor is read when the request is built, so it must be up to date before this call;
        // the keyword and 2 are passed to the request factory unchanged.
        return new ApiRequest<SubjectSearchResultBean.SearchResultEntity>(
                RequestFactory2.createFlagRequest(nextCursorMark, keyword, 2),

                new ResponseParser() {
                    @Override
                    public Object parse(String responseStr) {
                        return parseSearchResult(responseStr);
                    }

                    public SubjectSearchResultBean.SearchResultEntity parseSearchResult(String responseStr) {
                        SubjectSearchResultBean result = JsonUtils.fromJson(responseStr, new TypeToken<SubjectSearchResultBean>() {
                        });
                        // A failed parse or a response without the subject part yields null, which
                        // hasResult treats as an empty result.
                        return result != null && result.getSubject() != null ? result.getSubject() : null;
                    }
                }
        );
    }

    @Override
    protected boolean isAutoLoadMore() {
        // Turns on automatic loading of further pages for this search.
        return true;
    }

    @Override
    public void onItemBindWithData(BaseHolder<SubjectSearchResultBean.SearchResultEntity.ResultEntity> holder, Object data, int action) {
        super.onItemBindWithData(holder, data, action);

        switch (action) {
            case 2013:
                // Same flow as the recommended list: without login the login screen opens and no
                // follow state is recorded.
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getContext(), "\u8bdd\u9898\u5173\u6ce8");
                    break;
                }
                if (holder.getData() == null || TextUtils.isEmpty(holder.getData().getId())) {
                    return;
                }
                String id = holder.getData().getId();
                // data is the holder's inverse of the current concern state; it is stored locally
                // before the concern request is sent.
                boolean isConcerning = (boolean) data;
                AskConcernHelper.setSelected(id, isConcerning);
                sendRequest(AskConcernHelper.requestConcern(id, isConcerning));
                ((SubjectCategoryHolder) holder).showFollowedLabel();
                break;
        }
    }

    @Override
    public void onItemBound(BaseHolder<SubjectSearchResultBean.SearchResultEntity.ResultEntity> holder, SubjectSearchResultBean.SearchResultEntity.ResultEntity bean) {
        super.onItemBound(holder, bean);

        // Binding an item opens the subject detail page for the holder's data id.
        NewsRouter.openSubjectDetail(getContext(), holder.getData().getId());
    }

    @Override
    public void searchKeyword(String keyword) {
        // The reset happens before the base search starts, so a new keyword begins from the first
        // page and does not reuse the previous search's cursor.
        nextCursorMark = "*";
        super.searchKeyword(keyword);
    }
}
