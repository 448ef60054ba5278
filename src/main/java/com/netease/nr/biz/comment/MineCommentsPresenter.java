/*
 * Builds the network requests behind the MINE comment list and installs MineCommentsCallback as
 * its pager. There are two request shapes: one is paged by offset and keyed by the user id in
 * args, the other by a cursor taken from the last comment already in commentList. Both parse the
 * body with CommentListBuilder.parseThreadComments into the shared singleBeanMap and userIdList.
 */
package com.netease.nr.biz.comment;

import android.text.TextUtils;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.common.CommentListBuilder;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;

import java.util.List;

public class MineCommentsPresenter extends NewsCommentPresenter {
    public MineCommentsPresenter(CommentsView viewer, ParamsCommentsArgsBean args) {
        super(viewer, args);
    }

    @Override
    protected CommentsConfigs.Kind getKind() {
        return CommentsConfigs.Kind.MINE;
    }

    @Override
    protected CommentsDataSource<NRBaseCommentBean> createDataProvider() {
        return new MineCommentsCallback(this);
    }

    protected BaseRequest buildNewRequest(final boolean refresh) {
        if (refresh) {args.setMineOffset(0);}

        // If the signed-in id matches args' user id, the hot-topic request is used; any other id
        // gets the top request. Load more asks one page past the stored offset, for example offset
        // 40 with limit 20 requests 60, and the offset itself only moves in the callback.
        RequestInfo requestInfo = AccountModel.getUserId().equals(args.getUserId()) ? RequestFactory2.createHotTopicRequest(args.getUserId(), refresh ? args.getMineOffset() : args.getMineOffset() + args.getMineLimit(), args.getMineLimit()) : RequestFactory2.createTopRequest(args.getUserId(), refresh ? args.getMineOffset() : args.getMineOffset() + args.getMineLimit(), args.getMineLimit());

        return new ApiRequest<>(requestInfo, new ResponseParser() {
            @Override
            public List<NRBaseCommentBean> parse(String body) {
                return CommentListBuilder.parseThreadComments(body, getKind(), false, args, singleBeanMap, userIdList);
            }
        });
    }

    protected BaseRequest buildLastCommentRequest(boolean refresh) {
        String param = null;
        if (refresh) {
            // Refresh uses this fixed cursor and ignores commentList.
            param = "0_0_0";
        } else {
            if (commentList != null && !commentList.isEmpty()) {
                // The cursor is docId_commentId_userId of the last loaded item. If that item is
                // not an NRCommentBean, or the list is null or empty, param stays null.
                NRBaseCommentBean baseBean = commentList.get(commentList.size() - 1);
                if (baseBean instanceof NRCommentBean) {
                    param = ((NRCommentBean) baseBean).getCommentOrigBean().getDocId()
                            + "_" + ((NRCommentBean) baseBean).getCommentSingleBean().getCommentId()
                            + "_" + ((NRCommentBean) baseBean).getCommentSingleBean().getUser().getUserId();
                }
            }
        }

        if (TextUtils.isEmpty(param)) {
            // With no cursor no request is built, and the caller gets null.
            return null;
        }

        // The page size comes from mineLimit; this path does not use the offset.
        return new ApiRequest<>(RequestFactory2.createFollowPostRequest(param, args.getMineLimit(), DeviceHelper.getDeviceToken(), AccountModel.getAccountInitD()), new ResponseParser() {
            @Override
            public List<NRBaseCommentBean> parse(String body) {
                return CommentListBuilder.parseThreadComments(body, getKind(), false, args, singleBeanMap, userIdList);
            }
        });
    }
}
