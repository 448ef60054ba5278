/*
 * Declares the tap callbacks a comment list binds to its views, plus release. In
 * CommentClickHandler each callback reads the tapped view's tag.
 */
package com.netease.nr.biz.comment.presenter;

import android.view.View;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.comment.view.ThumbSupportView;

public interface CommentClickListener extends Releasable {

    public void onUserClick(View view);

    public void onAdClick(View v,AdItemBean adItemBean);

    /**
     * Returns the result of the support request made for the tapped comment.
     */
    public boolean onThumbClick(ThumbSupportView thumb, CommentItemView item);

    public void onSpecialIntroClick(View view);

    public void onOpenUrl(View view);

    public void onExpandContent(View view);

    public void onAgreementClick(View view);

    public void onPolicyClick(View view);

    public void onOrigCommentClick(View view);

    public void onExpandSpread(View view);

    public void onOpenBoard(View view);

}
