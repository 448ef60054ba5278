/*
 * Lists the user's favorited comments. When the user is logged in, it requests a page of ten,
 * parses the response into CommentBean threads and wraps each thread as a FavoriteBean of skip
 * type "comment". A page that arrives goes to the adapter and, if it is not empty, is written to
 * the local favorites store on a pool thread. Paging, the empty state and item handling come from
 * FavoriteListFragment.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.text.TextUtils;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏跟帖列表
 */
public class FavoriteCommentListFragment extends FavoriteListFragment {
    /**
     * The base class only updates the parent menu, so this override puts the data into the adapter
     * itself, passing isRefresh through to setItems. It then persists the same list off the main
     * thread. A null list leaves the adapter untouched.
     */
    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<FavoriteBean, Void> adapter, final List<FavoriteBean> list, boolean isRefresh, boolean isLocal) {
        super.onAdapterDataReady(adapter, list, isRefresh, isLocal);

        if (null != adapter && null != list) {
            adapter.setItems(list, isRefresh);

            if (!list.isEmpty()) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteDao.insertAll(list);
                    }
                });
            }
        }
    }

    @Override
    protected BaseRequest<List<FavoriteBean>> createRequest(boolean isRefresh) {
        // 登录才需要请求
        if (!AccountModel.isLoggedIn()) {
            return null;
        }

        BaseRequest<List<FavoriteBean>> request;
        // Page size is fixed at 10: a refresh starts at offset 0, otherwise the offset is the
        // current page index times 10, so page index 3 gives offset 30.
        int offset = isRefresh ? 0 : getPageIndex() * 10;
        request = new ApiRequest<>(RequestFactory2.createFavoriteListRequest(offset, 10), new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseComments(data);
            }

            // Returns null for null or empty data; otherwise it returns the comments parsed from
            // the JSON map, after convertComments has wrapped them.
            public List<FavoriteBean> parseComments(String data) {
                List<FavoriteBean> result = null;
                if (!TextUtils.isEmpty(data)) {
                    List<CommentBean> list = CommentUtils.parseCommentListByDoc(JsonUtils.toMap(data), null, "FavoriteCommentListFragment");
                    result = convertComments(list);
                }
                return result;
            }
        });

        return request;
    }

    /**
     * Wraps each parsed comment thread in a FavoriteBean; a null input gives null and an empty
     * input gives an empty list.
     */
    private List<FavoriteBean> convertComments(List<CommentBean> list) {
        List<FavoriteBean> result = null;

        if (null != list) {
            result = new ArrayList<>();
            for (CommentBean commentBean : list) {
                FavoriteBean bean = new FavoriteBean();
                bean.setSkipType("comment");
                bean.setCommentBean(commentBean);

                // The skip id comes from the last entry of the thread's comment list, so for a
                // thread of three comments the third comment's id is the one later used to open
                // it. Without comments the skip id stays null.
                List<CommentSingleBean> comments = commentBean.getCommentList();
                if (null != comments && !comments.isEmpty()) {
                    int size = comments.size();
                    if (size > 0) {
                        CommentSingleBean singleBean = comments.get(size - 1);
                        if (null != singleBean) {
                            bean.setSkipId(singleBean.getCommentId());
                        }
                    }
                }

                // Title and docId come from the original article; openItem passes them, with the
                // skip id, to NewsRouter.openComment.
                CommentNewsOrigBean newsOrigBean = commentBean.getCommentNewsOrigBean();
                if (null != newsOrigBean) {
                    bean.setTitle(newsOrigBean.getTitle());
                    bean.setDocId(newsOrigBean.getDocId());
                }

                result.add(bean);
            }
        }

        return result;
    }
}
