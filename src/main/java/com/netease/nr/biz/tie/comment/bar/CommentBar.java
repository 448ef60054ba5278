/*
 * Base for the comment bar kinds: subclasses supply a type id, label and icon, and all share
 * createRequest, which turns a CommentInputBar.CommentRequest into a POST ApiRequest whose reply
 * is parsed as SendCommentResultBean. The context is kept for subclasses to load their label
 * strings.
 */
package com.netease.nr.biz.tie.comment.bar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.SendCommentResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The kind of a comment input bar: its type id, the label and icon of the closed bar, and the
 * request that posts what is written. A comment goes to the thread of its doc id; a reply names
 * the comment it answers as parentId.
 */
public abstract class CommentBar {

    protected final Context context;

    protected CommentBar(Context context) {
        this.context = context;
    }

    public abstract int getTypeId();

    public abstract String getLabel();

    @DrawableRes
    public abstract int getIconRes();

    public ApiRequest createRequest(CommentInputBar.CommentRequest request) {
        // Without a doc id there is no thread to post to, so no request is built and callers must
        // handle null.
        if (request == null || TextUtils.isEmpty(request.docId)) {
            return null;
        }
        // signKey and docId fill the format slots of commentsUrl in that order.
        String url = String.format(ApiUrls.commentsUrl, CommentUtils.signKey, request.docId);
        List<RequestParam> params = new ArrayList<>();
        // board and content are always sent, as empty strings when null; the remaining params are
        // added only when they have values.
        params.add(new RequestParam("board", request.newsId == null ? "" : request.newsId));
        params.add(new RequestParam("content", request.content == null ? "" : request.content));
        if (!TextUtils.isEmpty(request.postId)) {
            // Example: when getCommentIdPart yields an empty string for a postId, the whole postId
            // is sent as parentId instead.
            String parentId = CommentUtils.getCommentIdPart(request.postId);
            params.add(new RequestParam("parentId", TextUtils.isEmpty(parentId) ? request.postId : parentId));
        }
        if (request.extInfo != null && !TextUtils.isEmpty(request.extInfo.getType())) {
            params.add(new RequestParam("extType", request.extInfo.getType()));
            // extValue goes through String.valueOf, so it is sent as text whatever its type, and
            // only together with a non-empty extType.
            params.add(new RequestParam("extValue", String.valueOf(request.extInfo.getValue())));
        }
        if (!TextUtils.isEmpty(request.userName)) {
            // The userName field is sent under the deviceName key.
            params.add(new RequestParam("deviceName", request.userName));
        }
        if (!TextUtils.isEmpty(request.userId)) {
            params.add(new RequestParam("userId", request.userId));
        }
        return new ApiRequest<>(RequestFactory.post(url, params), new ResponseParser<SendCommentResultBean>() {
            @Override
            public SendCommentResultBean parse(String json) {
                return JsonUtils.fromJson(json, SendCommentResultBean.class);
            }
        });
    }
}
