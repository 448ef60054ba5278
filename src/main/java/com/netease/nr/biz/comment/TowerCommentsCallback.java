/*
 * Pager for the TOWERS list. Requests come from TowerCommentsPresenter.buildNewRequest, and a
 * finished load marks the pending id read, resets or advances the tower offset by one tower limit,
 * and forwards the comments.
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
class TowerCommentsCallback extends BaseCommentPresenter.CommentPager {
    final TowerCommentsPresenter presenter;

    TowerCommentsCallback(TowerCommentsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public BaseRequest createRequest(boolean refresh) {
        return presenter.buildNewRequest(refresh);
    }

    @Override
    public void onDataLoaded(List<NRBaseCommentBean> comments, boolean refresh, boolean isEnd) {
        // Loads with isEnd false are ignored, which leaves the offset where it was.
        if (!isEnd) {
            return;
        }

        if (refresh && !TextUtils.isEmpty(presenter.args.getShouldMarkId())) {
            CommentHelper.markAsRead(presenter.args.getShouldMarkId());
        }

        if (refresh) {
            presenter.args.setTowerOffset(0);
        } else {
            // This keeps the stored offset one page behind the next load-more request, which adds
            // the limit again.
            presenter.args.setTowerOffset(presenter.args.getTowerOffset() + presenter.args.getTowerLimit());
        }

        presenter.onCommentsLoaded(comments, presenter.getKind(), refresh);
    }
}
