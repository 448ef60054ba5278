/*
 * Posts a vote on a thread. The upvote or against url template is filled with the sign key, the
 * doc id and the device id, no form params are sent, and the answer comes back unparsed as text.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;

import java.util.ArrayList;

/**
 * Votes a thread up or against, given by its doc id; the device id goes along as "ibc".
 */
public class VoteRequest extends ApiRequest<String> {

    public VoteRequest(boolean up, String docId) {
        super(RequestFactory.post(String.format(up ? ApiUrls.upvoteUrl : ApiUrls.againstUrl, CommentUtils.signKey,
                docId, DeviceHelper.getDeviceId()), new ArrayList<RequestParam>()), new ResponseParser<String>() {
            @Override
            public String parse(String json) {
                return json;
            }
        });
    }
}
