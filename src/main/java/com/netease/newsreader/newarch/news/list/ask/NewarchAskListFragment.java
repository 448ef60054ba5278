/*
 * Loads and shows one of two ask columns through the base news-list paging, and every choice
 * depends on comparing the column id with EXPERT_COLUMN. createRequest builds a paged url for the
 * column, plus a parser that turns the JSON into BeanAsk rows through AskConcernHelper. The
 * overrides isEmptyData, hasMoreData and onAdapterDataReady then judge the parsed rows and place
 * them in the adapter. The adapter picks a view type for each row and a holder for each view type,
 * and onItemBound routes to the expert or the subject page by the same column check.
 */
package com.netease.newsreader.newarch.news.list.ask;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchAskBean;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchSubjectBean;
import com.netease.newsreader.newarch.news.list.ask.holder.AskAdapter;
import com.netease.newsreader.newarch.news.list.ask.holder.AskItemHolder;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.nt.topline.R;

import java.util.List;

/**
 * The ask columns: the experts one can ask ("T1488432474929") and the subjects one can talk about
 * ("T1488432440430"). Experts show as ask cards, subjects as talk cards; a tap opens the expert's
 * or the subject's page.
 */
public class NewarchAskListFragment extends BaseNewsListFragment<BeanAsk, List<BeanAsk>, Object> {

    /**
     * Any column id other than this one is treated as the subject column everywhere below.
     */
    private static final String EXPERT_COLUMN = "T1488432474929";
    /**
     * Sets both the range asked for in the url and the threshold for deciding whether another page
     * exists.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Checked on every call rather than cached, so it follows whatever getColumnId returns at that
     * moment.
     */
    private boolean isExpertColumn() {
        return EXPERT_COLUMN.equals(getColumnId());
    }

    @Override
    protected BaseRequest<List<BeanAsk>> createRequest(boolean refresh) {
        // The page's start offset is 0 on refresh and page index times 20 otherwise; for example,
        // page index 2 gives start 40 and end 60.
        int start = refresh ? 0 : getPageIndex() * PAGE_SIZE;
        // Captured as final so the parser callback passes parseAsks the same column that the url
        // used.
        final String column = getColumnId();
        // The expert url takes the column id plus the range, while the subject url takes only the
        // range.
        String url = isExpertColumn()
                ? String.format(ApiUrls.expertListUrl, column, start, start + PAGE_SIZE)
                : String.format(ApiUrls.subjectListUrl, start, start + PAGE_SIZE);
        BaseNetRequest<List<BeanAsk>> request = new BaseNetRequest<>(url);
        request.setParser(new ResponseParser<List<BeanAsk>>() {
            @Override
            public List<BeanAsk> parse(String json) {
                return parseAsks(json, column);
            }
        });
        return request;
    }

    /**
     * Experts and subjects both become BeanAsk rows of the column; null when the answer has no
     * data.
     */
    private List<BeanAsk> parseAsks(String json, String column) {
        // A null or empty body gives null, which isEmptyData counts as empty.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The JSON format is chosen from the live column id, while the rows are tagged with the
        // captured column.
        if (isExpertColumn()) {
            NewarchAskBean bean = JsonUtils.fromJson(json, NewarchAskBean.class);
            // A missing data object or list at any level gives null rather than an empty list.
            if (bean == null || bean.getData() == null || bean.getData().getExpertList() == null) {
                return null;
            }
            return AskConcernHelper.toExpertBeans(bean.getData().getExpertList(), column);
        }
        NewarchSubjectBean bean = JsonUtils.fromJson(json, NewarchSubjectBean.class);
        if (bean == null || bean.getData() == null || bean.getData().getSubjectList() == null) {
            return null;
        }
        return AskConcernHelper.toSubjectBeans(bean.getData().getSubjectList(), column);
    }

    @Override
    protected boolean isEmptyData(List<BeanAsk> data) {
        // Null and an empty list both count as empty.
        return data == null || data.isEmpty();
    }

    @Override
    protected boolean hasMoreData(List<BeanAsk> data) {
        // A full page signals that more may follow: 20 rows give true, 19 give false, and null
        // gives false.
        return data != null && data.size() >= PAGE_SIZE;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<BeanAsk, Object> adapter, List<BeanAsk> data, boolean isRefresh, boolean isNet) {
        // Null data leaves the adapter unchanged; otherwise isRefresh is passed unchanged to
        // setItems.
        if (data != null) {
            adapter.setItems(data, isRefresh);
        }
    }

    @Override
    protected HeaderOnlyAdapter<BeanAsk, Object> newAdapter() {
        return new HeaderOnlyAdapter<BeanAsk, Object>(getRequestManager()) {
            @Override
            public int getDataViewType(int dataPosition) {
                // Every expert row gets view type 10, which newHolder maps to the expert card.
                if (isExpertColumn()) {
                    return 10;
                }
                BeanAsk ask = getItem(dataPosition);
                // Subject rows use their numeric type. A null row or an empty type gives 2, and a
                // type of "3" gives 3.
                return ask == null || TextUtils.isEmpty(ask.getType()) ? 2 : parseType(ask.getType());
            }

            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                // Only type 10 gets the expert layout; every other type, including 2, gets a
                // subject holder that receives the view type.
                if (viewType == 10) {
                    return new AskItemHolder(requestManager, parent, R.layout.ask_expert_item);
                }
                return new AskAdapter(requestManager, parent, R.layout.ask_subject_item, viewType);
            }
        };
    }

    /**
     * Non-numeric text falls back to 2, so "abc" gives 2; null never reaches parseInt here because
     * the caller checks for empty first.
     */
    private static int parseType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    @Override
    public void onItemBound(BaseHolder<BeanAsk> holder, BeanAsk data) {
        // A null row fails the instanceof test, so nothing is opened for it.
        if (!(data instanceof BeanAsk)) {
            return;
        }
        BeanAsk ask = data;
        // Both branches pass getExpertID, so subject rows are routed by the same field as expert
        // rows.
        if (isExpertColumn()) {
            NewsRouter.openAskDetail(getContext(), ask.getExpertID());
        } else {
            NewsRouter.openSubjectDetail(getContext(), ask.getExpertID());
        }
    }
}
