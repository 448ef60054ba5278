/*
 * Builds the paged request for replies to the user on top of MyCommentFragment, which holds the
 * paging state, the user id and the shared floor map. Parsing goes through the common comment
 * parser, then every thread is flagged so later code can tell it came from this list.
 */
package com.netease.nr.biz.tie.my;

import android.text.TextUtils;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.util.data.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的: the threads in which others answered the user's comments, newest first, a page at a
 * time; each one is marked as a reply to the user.
 */
public class ReplyMeFragment extends MyCommentFragment {

    @Override
    protected BaseNetRequest<List<CommentBean>> createCommentRequest(boolean pullDown) {
        // Without a user id there is nothing to ask for, so null is returned instead of a request.
        if (TextUtils.isEmpty(profileUserId)) {
            return null;
        }
        // A pull-down reloads from loadStart and any other load asks for the next page: with
        // loadStart 0 and pageSize 20 the offset is 0 for a pull-down and 20 otherwise.
        int start = pullDown ? loadStart : loadStart + pageSize;
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("offset", String.valueOf(start)));
        params.add(new RequestParam("limit", String.valueOf(pageSize)));
        String url = String.format(ApiUrls.commentsToMeUrl, CommentUtils.signKey, profileUserId);
        return new ApiRequest<>(RequestFactory.get(url, params), new ResponseParser<List<CommentBean>>() {
            @Override
            public List<CommentBean> parse(String json) {
                List<CommentBean> replies = CommentUtils.parseCommentListByDoc(JsonUtils.toMap(json), commentSingleMap, "ReplyMeFragment");
                // A null result is passed on unchanged; only a non-null list gets its threads
                // marked.
                if (replies != null) {
                    for (CommentBean reply : replies) {
                        reply.setFromReplyMe(true);
                    }
                }
                return replies;
            }
        });
    }
}
