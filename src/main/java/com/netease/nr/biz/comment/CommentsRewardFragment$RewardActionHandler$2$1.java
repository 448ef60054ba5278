/*
 * Deferred task that reloads network comments through loadNetData(true), but only when the
 * fragment's data source is a NetCommentAdapter that is not loading.
 */
package com.netease.nr.biz.comment;

import com.netease.nr.biz.comment.data.CommentDataSource;

class CommentsRewardFragment$RewardActionHandler$2$1 implements Runnable {
    final CommentsRewardFragment$RewardActionHandler$2 this$1;

    CommentsRewardFragment$RewardActionHandler$2$1(CommentsRewardFragment$RewardActionHandler$2 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // Reload the list unless the network adapter is already busy
        CommentDataSource comdatasource = this.this$1.this$0.this$0.getCommentDataSource();
        // The isLoading check keeps a second request from starting while one is in flight.
        if (comdatasource != null && (comdatasource instanceof NetCommentAdapter) && !((NetCommentAdapter) comdatasource).isLoading()) {
            this.this$1.this$0.this$0.loadNetData(true);
        }
    }
}
