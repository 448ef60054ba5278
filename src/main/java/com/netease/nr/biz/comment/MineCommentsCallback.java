/*
 * Pages the MINE comment list for a MineCommentsPresenter. It chooses which request the presenter
 * builds. When a load ends, it marks the pending id as read, moves the shared offset in args, and
 * forwards the comments to the presenter.
 */
package com.netease.nr.biz.comment;

import android.text.TextUtils;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.common.CommentHelper;

import java.util.List;

/**
 * 评论加载回调
 */
class MineCommentsCallback extends BaseCommentPresenter.CommentPager {
    final MineCommentsPresenter presenter;

    MineCommentsCallback(MineCommentsPresenter presenter) {
        // The qualified super call binds this inner CommentPager to the given presenter as its
        // enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public BaseRequest createRequest(boolean refresh) {
        if (presenter.args.isUserComments()) {
            return presenter.buildNewRequest(refresh);
        } else {
            return presenter.buildLastCommentRequest(refresh);
        }
    }

    @Override
    public void onDataLoaded(List<NRBaseCommentBean> comments, boolean refresh, boolean isEnd) {
        // Calls with isEnd false are dropped, so the offset, the read mark and the presenter are
        // all left untouched.
        if (!isEnd) {
            return;
        }

        if (refresh && !TextUtils.isEmpty(presenter.args.getShouldMarkId())) {
            CommentHelper.markAsRead(presenter.args.getShouldMarkId());
        }

        if (refresh) {
            presenter.args.setMineOffset(0);
        } else {
            // This pairs with buildNewRequest, which asks for offset + limit: with limit 20, the
            // first load more requests 20 and then stores 20.
            presenter.args.setMineOffset(presenter.args.getMineOffset() + presenter.args.getMineLimit());
        }

        presenter.onCommentsLoaded(comments, presenter.getKind(), refresh);
    }
}
