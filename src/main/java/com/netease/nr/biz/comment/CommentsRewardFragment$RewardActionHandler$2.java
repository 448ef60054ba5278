/*
 * Click listener that inverts the selected state of two captured views and the reward bean's
 * diamond flag, then schedules CommentsRewardFragment$RewardActionHandler$2$1 to refresh the
 * comment list.
 */
package com.netease.nr.biz.comment;

import android.view.View;

class CommentsRewardFragment$RewardActionHandler$2 implements View.OnClickListener {
    final CommentsRewardFragment.RewardActionHandler this$0;
    final View val$firstView;
    final View val$secondView;

    CommentsRewardFragment$RewardActionHandler$2(CommentsRewardFragment.RewardActionHandler this$0, View view, View view2) {
        this.this$0 = this$0;
        this.val$firstView = view;
        this.val$secondView = view2;
    }

    @Override
    public void onClick(View v) {
        // Swap the selection between the two options and flip the diamond flag, then reload shortly after
        this.val$firstView.setSelected(!this.val$firstView.isSelected());
        // Both states are flipped independently; they act as a two-way toggle only while exactly
        // one view starts selected.
        this.val$secondView.setSelected(!this.val$secondView.isSelected());
        this.this$0.this$0.getRewardBean().setDiamond(!this.this$0.this$0.getRewardBean().isDiamond());
        // The 200 ms post runs on the fragment's handler, after the click has already updated the
        // views and the bean.
        this.this$0.this$0.getHandler().postDelayed(new CommentsRewardFragment$RewardActionHandler$2$1(this), 200);
    }
}
