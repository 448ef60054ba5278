/*
 * Shows reward comments whose badge style follows the selected category. A selection change stores
 * the category and swaps in that category's comments, and each badge bind then passes "d" for
 * "diamond" or "g" for anything else to the base binding. Thumb support is turned off.
 */
package com.netease.nr.biz.reward;

import android.content.Context;
import android.view.View;

import com.netease.nr.base.view.MapSelectionAdapter;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.commentbean.CommentBean;

import java.util.List;

public class RewardCommentAdapter extends CommentAdapter implements MapSelectionAdapter.SelectionListener<List<CommentBean>> {

    private String category;

    @Override
    protected boolean bindRewardBadge(CommentBean commentBean, View item, int position, String from) {
        // category starts null and is set only by onSelectionChanged, so a selection must come
        // before any badge bind.
        if (category.equals("diamond")) {
            return super.bindRewardBadge(commentBean, item, position, "d");
        } else {
            return super.bindRewardBadge(commentBean, item, position, "g");
        }
    }

    @Override
    public void onSelectionChanged(String category, List<CommentBean> items) {
        this.category = category;
        setComments(items);
    }

    public RewardCommentAdapter(Context context) {
        super(context, null);
    }

    @Override
    protected boolean isThumbSupportEnabled() {
        return false;
    }
}
