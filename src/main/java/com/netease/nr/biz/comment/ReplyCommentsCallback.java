/*
 * Pager for the REPLY list that has ReplyCommentsPresenter build each request. Once a load ends,
 * it marks the pending id read, resets or advances the reply offset, and hands the comments to the
 * presenter.
 */
package com.netease.nr.biz.comment;

import android.text.TextUtils;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.common.CommentHelper;

import java.util.List;

class ReplyCommentsCallback extends BaseCommentPresenter.CommentPager {
    final ReplyCommentsPresenter presenter;

    ReplyCommentsCallback(ReplyCommentsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public BaseRequest createRequest(boolean refresh) {
        return presenter.buildReplyRequest(refresh);
    }

    @Override
    public void onDataLoaded(List<NRBaseCommentBean> comments, boolean refresh, boolean isEnd) {
        // Loads with isEnd false are dropped before the presenter sees them.
        if (!isEnd) {
            return;
        }

        if (refresh && !TextUtils.isEmpty(presenter.args.getShouldMarkId())) {
            CommentHelper.markAsRead(presenter.args.getShouldMarkId());
        }

        if (refresh) {
            presenter.args.setReplyOffset(0);
        } else {
            // Advances by one reply page so that the next load-more request, which adds the limit
            // again, lands on the page after this one.
            presenter.args.setReplyOffset(presenter.args.getReplyOffset() + presenter.args.getReplyLimit());
        }
        presenter.onCommentsLoaded(comments, presenter.getKind(), refresh);
    }
}
