/*
 * Requests the TOWERS comment list for a document, paging by the tower offset and limit kept in
 * args, and installs TowerCommentsCallback as its pager. Unlike the mine and reply presenters, it
 * parses bodies with parseNewsComments.
 */
package com.netease.nr.biz.comment;

import com.android.volley.Request;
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

import java.util.List;

/**
 * Tower 模式评论
 */
public class TowerCommentsPresenter extends NewsCommentPresenter {
    public TowerCommentsPresenter(CommentsView viewer, ParamsCommentsArgsBean args) {
        super(viewer, args);
    }

    @Override
    protected CommentsConfigs.Kind getKind() {
        return CommentsConfigs.Kind.TOWERS;
    }

    @Override
    protected CommentsDataSource<NRBaseCommentBean> createDataProvider() {
        return new TowerCommentsCallback(this);
    }

    BaseRequest buildNewRequest(final boolean refresh) {
        if (refresh) {args.setTowerOffset(0);}

        // Besides the paging pair, the request carries the tower show-level threshold and the head
        // and tail limits from args. Load more asks for offset + limit, so 0 + 15 gives 15.
        RequestInfo requestInfo = RequestFactory2.createTieReplyListRequest(args.getDocId(), refresh ? args.getTowerOffset() : args.getTowerOffset() + args.getTowerLimit(), args.getTowerLimit(), args.getTowerShowLevelThreshold(), args.getTowerHeadLimit(), args.getTowerTailLimit());
        // The request is set to high priority and to decode JSON before it is returned.
        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public List<NRBaseCommentBean> parse(String body) {
                return CommentListBuilder.parseNewsComments(body, getKind(), false, args, singleBeanMap, userIdList);
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true);
    }
}
