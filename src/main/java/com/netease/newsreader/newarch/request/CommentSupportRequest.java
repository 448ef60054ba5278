/*
 * Sends a POST to the upvote or against url template, chosen by support and filled with the sign
 * key and the two halves of the post id that CommentUtils takes apart.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.tie.comment.common.CommentUtils;

import java.util.ArrayList;

/**
 * Votes for (support) or against a comment, given by its post id ("docId_commentId"). The comment
 * thread API addresses the comment by its thread and id, so the board id is not sent.
 */
public class CommentSupportRequest extends ApiRequest<String> {

    public CommentSupportRequest(boolean support, String boardId, String postId) {
        // The empty param list means ApiRequest sends an empty body for this POST.
        super(RequestFactory.post(String.format(support ? ApiUrls.commentUpvoteUrl : ApiUrls.commentAgainstUrl,
                CommentUtils.signKey, CommentUtils.getDocIdPart(postId), CommentUtils.getCommentIdPart(postId)),
                new ArrayList<RequestParam>()), new ResponseParser<String>() {
            @Override
            public String parse(String json) {
                // The answer is passed on as its raw text without parsing.
                return json;
            }
        });
    }
}
