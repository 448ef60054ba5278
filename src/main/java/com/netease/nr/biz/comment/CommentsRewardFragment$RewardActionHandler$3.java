/*
 * Response parser that turns a JSON response string into an UploadRewardResultBean.
 */
package com.netease.nr.biz.comment;

import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.biz.reward.bean.UploadRewardResultBean;

class CommentsRewardFragment$RewardActionHandler$3 implements ResponseParser {
    final CommentsRewardFragment.RewardActionHandler this$0;

    CommentsRewardFragment$RewardActionHandler$3(CommentsRewardFragment.RewardActionHandler this$0) {
        this.this$0 = this$0;
    }

    @Override
    public UploadRewardResultBean parse(String jsonStr) {
        // Parsing is left entirely to JsonUtils.fromJson; the captured handler reference is not
        // used here.
        return JsonUtils.fromJson(jsonStr, UploadRewardResultBean.class);
    }
}
