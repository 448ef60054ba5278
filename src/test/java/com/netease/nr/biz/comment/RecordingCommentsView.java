/*
 * A CommentsView that records, rather than draws, what the comment presenters do: shown gathers
 * every row handed to onDataLoaded, and shared keeps the last share bundle. sendRequest queues
 * requests on Volley directly, and getViewContext answers with the application, so presenters can
 * run without any screen. All other callbacks do nothing or return false or null.
 */
package com.netease.nr.biz.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.callback.ItemClickListener;
import com.netease.nr.biz.comment.callback.ViewActionListener;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The list screen as the comment presenters see it in a test: it sends their requests and keeps what they show
 * and what they hand on to share.
 */
public class RecordingCommentsView implements CommentsView<NRBaseCommentBean> {

    /**
     * Rows from every onDataLoaded call in arrival order; nothing here clears it, so callers clear
     * it between loads.
     */
    public final List<NRBaseCommentBean> shown = new ArrayList<>();
    /**
     * The last bundle passed to onSelectShare; null until a share has been chosen.
     */
    public Bundle shared;

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isLoginRequired() {
        // false: presenters driven through this view never ask for a login.
        return false;
    }

    @Override
    public void showEmptyComments() {
    }

    @Override
    public void onCommentItemClicked() {
    }

    @Override
    public String getTitle(CommentsConfigs.Kind kind, boolean counting) {
        return null;
    }

    @Override
    public void onSelectShare(Bundle shareBundle, SnsSelectFragment.SnsArgsBuilder snsArgsBuilder) {
        shared = shareBundle;
    }

    @Override
    public void setLoading(boolean dataLoading) {
    }

    @Override
    public void onDataLoaded(List<NRBaseCommentBean> comments, boolean refresh, boolean isEnd) {
        // Rows are appended whatever refresh says, so a refresh adds to earlier rows instead of
        // replacing them.
        shown.addAll(comments);
    }

    @Override
    public void onItemMenu(View view, NRBaseCommentBean comment, ViewActionListener actListener) {
    }

    @Override
    public void sendReplyComment(View view, NRBaseCommentBean comment, List<String> data) {
    }

    @Override
    public void showDialog(NRBaseCommentBean comment, ArrayList<ParamsCommentsDialogBean> data, ItemClickListener actListener) {
    }

    @Override
    public GlideRequestManager getRequestManager() {
        return null;
    }

    @Override
    public Context getViewContext() {
        // The application stands in for the screen's context, so presenters can build resources
        // and requests without an activity.
        return BaseApplication.getInstance();
    }

    @Override
    public void sendRequest(BaseRequest request) {
        // Requests go straight onto the Volley queue; their answers reach the presenters' own
        // listeners.
        VolleyManager.addRequest(request);
    }
}
