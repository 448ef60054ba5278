/*
 * Contract that a comment screen implements for its presenter. It covers show, hide and refresh
 * signals, loading and empty states, list updates, item menus and dialogs, titles per
 * CommentsConfigs.Kind and sharing. It also gives access to the image loader, the context and
 * request dispatch.
 */
package com.netease.nr.biz.comment.callback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;

import java.util.ArrayList;
import java.util.List;

public interface CommentsView<T> {
    /**
     * 显示
     */
    public void onShow();

    /**
     * 隐藏
     */
    public void onHide();

    /**
     * 刷新
     */
    public void onRefresh();

    /**
     * 是否需要登录
     */
    public boolean isLoginRequired();

    /**
     * 列表为空时显示空视图
     */
    public void showEmptyComments();

    /**
     * 点击评论后、处理点击之前调用
     */
    public void onCommentItemClicked();

    /**
     * 标题
     */
    public String getTitle(CommentsConfigs.Kind kind, boolean counting);

    /**
     * 分享
     */
    public void onSelectShare(Bundle shareBundle, SnsSelectFragment.SnsArgsBuilder snsArgsBuilder);

    /**
     * 设置加载状态
     */
    public void setLoading(boolean dataLoading);

    /**
     * 更新评论
     */
    public void onDataLoaded(List<T> comments, boolean refresh, boolean isEnd);

    /**
     * 评论菜单
     */
    public void onItemMenu(View view, T comment, ViewActionListener actListener);

    /**
     * 标签菜单
     */
    public void sendReplyComment(View view, T comment, List<String> data);

    /**
     * 评论子视图菜单
     */
    public void showDialog(T comment, ArrayList<ParamsCommentsDialogBean> data, ItemClickListener actListener);

    /**
     * This is the same manager type that CommentsItemHolder's constructor takes.
     */
    public GlideRequestManager getRequestManager();

    public Context getViewContext();

    /**
     * Lets the view dispatch a BaseRequest, such as the ApiRequest objects the presenters build.
     */
    public void sendRequest(BaseRequest request);
}
