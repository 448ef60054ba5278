/*
 * Handles taps on comment list views. Each handler reads the bean or URL the view carries in its
 * tag, then opens a web page, a user or source page, or the hot-floor board, or asks the data
 * provider's presenter for more data. The context is held weakly, with the comments view as a
 * fallback. Several handlers return early when neither gives a context. release clears the
 * context, view and provider; after that getContext returns null and those handlers do nothing.
 */
package com.netease.nr.biz.comment.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.ViewVisibilityTracker;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.comment.view.ThumbSupportView;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentClickHandler<T> implements CommentClickListener {
    /**
     * A weak reference, so the handler does not keep the screen's context alive.
     */
    private WeakReference<Context> contextRef;

    private CommentsView commentView;
    private CommentDataProvider dataProvider;

    public CommentClickHandler(CommentsView commentView, CommentDataProvider<T> dataProvider) {
        this.contextRef = new WeakReference<>(commentView.getViewContext());
        this.commentView = commentView;
        this.dataProvider = dataProvider;

    }

    /**
     * Tries the weak reference first, then the live view. Both are cleared in release, so the
     * result is null afterwards.
     */
    protected Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return commentView != null ? commentView.getViewContext() : null;
    }

    @Override
    public void onUserClick(View view) {
        if (getContext() == null) {
            return;
        }
        // The avatar keeps its comment under its own id, the username under the plain tag.
        CommentSingleBean model = (CommentSingleBean) (view.getId() == R.id.ah6 ? view.getTag(R.id.ah6) : view.getTag());
        if (model == null) {
            return;
        }
        // A non-empty value here is used as a subscription source id and opens that source.
        // Otherwise the author's user page opens, and fake comments use the logged-in account's id
        // instead of the comment's user.
        final String sourceId = CommentHelper.getCommentText(model);
        if (!TextUtils.isEmpty(sourceId)) {
            NewsRouter.openSubsSource(getContext(), sourceId);
        } else {
            String userId = CommentUtils.isFakeComment(model) ? AccountModel.getUserId() : model.getUser().getUserId();
            AccountModel.openLoginPage(getContext(), userId, "comment", model.isAnonymous());
        }
    }

    @Override
    public void onSpecialIntroClick(View view) {
        if (getContext() == null) {
            return;
        }
        final String heatUrl = "http://forum.example/gt/special/v_intro/";
        NewsRouter.openWeb(getContext(), heatUrl);
    }

    @Override
    public void onOpenUrl(View v) {
        if (getContext() == null) {
            return;
        }
        // The view must carry the target URL as a String under the R.id.k tag key.
        String high_light_url = (String) v.getTag(R.id.k);
        NewsRouter.openWeb(getContext(), high_light_url);
    }

    @Override
    public void onExpandContent(View v) {
        CommentSingleBean bean = (CommentSingleBean) v.getTag();
        // Only the first expand marks the bean and asks the view to redraw. Later taps on an
        // already expanded comment do nothing. The tag must be a non-null CommentSingleBean.
        if (!bean.isContentExpand()) {
            bean.setContentExpand(true);
            if (commentView != null) {
                commentView.onShow();
            }
        }
    }

    @Override
    public void onAgreementClick(View v) {
        if (getContext() == null) {
            return;
        }
        final String heatUrl = ApiUrls.STATIC_READ_URL;
        NewsRouter.openWeb(getContext(), heatUrl);
    }

    @Override
    public void onPolicyClick(View v) {
        if (getContext() == null) {
            return;
        }
        final String heatUrl = ApiUrls.STATIC_PAGE_URL;
        NewsRouter.openWeb(getContext(), heatUrl);
    }

    @Override
    public void onOrigCommentClick(View view) {
        if (getContext() == null) {
            return;
        }

        final CommentNewsOrigBean origBean = (CommentNewsOrigBean) view.getTag();
        CommentUtils.openNewsUrl(getContext(), origBean);
    }

    @Override
    public boolean onThumbClick(ThumbSupportView thumb, CommentItemView item) {
        NRCommentBean bean = (NRCommentBean) thumb.getTag();
        // Hot comments report an entrance event before the support request is made.
        if (CommentsConfigs.Kind.HOT == bean.getKind()) {
            GalaxyEventReporter.reportEntrance("热门评论顶");
        }
        // Returns whatever supportComment returns, using the application context rather than the
        // view's.
        return CommentUtils.supportComment(BaseApplication.getInstance(), item);
    }


    //------------------------------------隐藏楼层------------------------------------------------


    @Override
    public void onExpandSpread(View view) {
        NRCommentSpreadBean spreadBean = (NRCommentSpreadBean) view.getTag();
        // The expanding flag stops repeated taps from sending duplicate requests. It is set before
        // the checks below, so an early return leaves it set.
        if (spreadBean == null || spreadBean.isExpanding()) {
            return;
        }
        spreadBean.setExpanding(true);
        List<String> commentIdList = spreadBean.getCommentIds();
        // The last id is the anchor for the request; for ids [a, b, c] it is c. The list must hold
        // at least one id.
        String commentId = commentIdList.get(commentIdList.size() - 1);
        String docId = spreadBean.getDocId();
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(docId) || dataProvider == null || commentView == null) {
            return;
        }
        commentView.onShow();
        Bundle bundle = new Bundle();
        // Type 1 tells the presenter's onRestore that this bundle is a hidden-floor expand
        // request. The report request in CommentDialogPresenter uses type 2.
        bundle.putInt("type", 1);
        bundle.putSerializable("bean", spreadBean);
        bundle.putString("docid", docId);
        bundle.putString("commend_id", commentId);
        dataProvider.getPresenter().onRestore(bundle);
        GalaxyEventReporter.reportEntrance("跟贴_展开隐藏楼层");
    }

    @Override
    public void onOpenBoard(View view) {
        // Uses the view's context directly rather than getContext, so this handler needs the
        // comments view to still be set.
        if (commentView == null || commentView.getViewContext() == null) {
            return;
        }
        NRCommentBean bean = (NRCommentBean) view.getTag();
        NewsRouter.openHotFloorComments(commentView.getViewContext(), bean.getBoardId(), bean.getDocId());
    }


    //------------------------------------广告------------------------------------------------



    @Override
    public void onAdClick(final View v,final AdItemBean adItemBean) {
        // Despite its name, this does not open the ad. It tracks the view by the ad's rate height
        // and reports an ad show once the tracker finds it visible.
        ViewVisibilityTracker trackerHelper = new ViewVisibilityTracker(v, adItemBean.getRateHeight());
        trackerHelper.track(new ViewVisibilityTracker.VisibilityCallback() {
            @Override
            public boolean onVisible() {
                AdHelper.reportShow(adItemBean);
                return false;
            }
        });
    }

    @Override
    public void release() {
        // Clearing every reference lets the context, view and provider be collected even if this
        // handler stays registered on views.
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        commentView = null;
        dataProvider = null;
    }
}
