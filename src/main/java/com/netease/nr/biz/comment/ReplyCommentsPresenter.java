/*
 * Drives the REPLY list on top of MineCommentsPresenter, using ReplyCommentsCallback, which calls
 * buildReplyRequest instead of the inherited builders. It also keeps one AccountModel listener in
 * a field: setAccountListener swaps it in, and release unregisters it before the parent release
 * runs.
 */
package com.netease.nr.biz.comment;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.common.CommentListBuilder;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.pc.account.AccountModel;

import java.util.List;

public class ReplyCommentsPresenter extends MineCommentsPresenter {
    protected AccountModel.AccountListener accountListener;

    public ReplyCommentsPresenter(CommentsView viewer, ParamsCommentsArgsBean args) {
        super(viewer, args);
        // The account listener is registered in setAccountListener(). release() removes the
        // current field value.
    }

    @Override
    protected CommentsConfigs.Kind getKind() {
        return CommentsConfigs.Kind.REPLY;
    }

    protected CommentDataProvider setAccountListener(AccountModel.AccountListener accountListener) {
        // The previous listener is unregistered first, so repeated calls leave only the newest one
        // registered by this presenter.
        AccountModel.removeAccountListener(this.accountListener);
        this.accountListener = accountListener;
        AccountModel.addAccountListener(accountListener);
        // Returns this, so the call can be chained where a CommentDataProvider is expected.
        return this;
    }

    @Override
    public void release() {
        AccountModel.removeAccountListener(accountListener);
        super.release();
    }

    @Override
    protected CommentsDataSource<NRBaseCommentBean> createDataProvider() {
        return new ReplyCommentsCallback(this);
    }

    final BaseRequest buildReplyRequest(boolean refresh) {
        if (refresh) {args.setReplyOffset(0);}


        // Uses args' user id with the reply offset and limit. Load more asks for offset + limit,
        // for example offset 20 with limit 10 requests 30, while the stored offset advances only
        // after the load ends.
        RequestInfo requestInfo = RequestFactory2.createBestCommentRequest(args.getUserId(), refresh ? args.getReplyOffset() : args.getReplyOffset() + args.getReplyLimit(), args.getReplyLimit());
        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public List<NRBaseCommentBean> parse(String body) {
                return CommentListBuilder.parseThreadComments(body, getKind(), false, args, singleBeanMap, userIdList);
            }
        });
    }
}
