/*
 * Account callback bound to one CommentsRewardFragment: a login calls the fragment's access$6600
 * with true, and a profile update dismisses the dialog returned by access$5000.
 */
package com.netease.nr.biz.comment;

import com.netease.nr.biz.pc.account.du.AccountCallback;
import com.netease.nr.biz.pc.main.bean.BeanProfile;

class CommentsRewardFragment$1 extends AccountCallback {
    final CommentsRewardFragment this$0;

    CommentsRewardFragment$1(CommentsRewardFragment commentsRewardFragment) {
        this.this$0 = commentsRewardFragment;
    }

    @Override
    public void login(String account) {
        // The account string is ignored; only the captured fragment reference is used.
        CommentsRewardFragment.access$6600(this.this$0, true);
    }

    @Override
    public void updateProfile(BeanProfile prifile) {
        // Close the dialog that is still showing once the profile has been refreshed
        if (CommentsRewardFragment.access$5000(this.this$0) != null && CommentsRewardFragment.access$5000(this.this$0).isShowing()) {
            CommentsRewardFragment.access$5000(this.this$0).dismiss();
        }
    }
}
