/*
 * Serves the action menu for a single comment. buildMenuItems produces entries with ids, and
 * onItemClick dispatches a chosen id to the reply, share, tie, favorite, copy or report handler.
 * The article's board id, doc id and title come from argsBean and feed sharing, favoriting and
 * reporting. Favorites go through a FavPresenterImpl opened in the constructor and closed in
 * release. Sharing calls back into buildSnsArgs for per-platform bundles. The report menu calls
 * back into onViewAction, which sends a type-2 bundle to the data provider's presenter. After
 * release argsBean is null, so share, favorite and report callbacks must not arrive after it.
 */
package com.netease.nr.biz.comment.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigReport;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.CommentsView;
import com.netease.nr.biz.comment.callback.ViewActionListener;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.fragment.DialogFragment;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentDialogPresenter<T> implements FavContract.FavView, ViewActionListener<NRCommentBean>, CommentMenuProvider<NRCommentBean>, SnsSelectFragment.SnsArgsBuilder {

    /**
     * A weak reference, so a pending menu does not keep the screen's context alive.
     */
    private WeakReference<Context> contextRef;

    private CommentsView commentView;
    private ParamsCommentsArgsBean argsBean;
    private FavContract.FavPresenter collectPresenter;//收藏代理类
    private CommentDataProvider dataProvider;

    public CommentDialogPresenter(CommentsView commentView, ParamsCommentsArgsBean argsBean, CommentDataProvider<T> dataProvider) {
        this.contextRef = new WeakReference<>(commentView.getViewContext());
        this.commentView = commentView;
        this.argsBean = argsBean;
        this.dataProvider = dataProvider;
        // The favorite presenter gets this object as its view. onSuccess here and onFailure in
        // release bracket its lifetime.
        this.collectPresenter = new FavPresenterImpl(this);//初始化收藏
        collectPresenter.onSuccess();
    }

    protected Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return commentView != null ? commentView.getViewContext() : null;
    }

    @Override
    public void onItemClick(int idScript, View view, @NonNull NRCommentBean itemBean) {
        // Ids 0 to 5 match those used in buildMenuItems; any other id is ignored. buildMenuItems
        // only produces 0, 2, 4 and 5, so cases 1 and 3 are reached only from other menus.
        switch (idScript) {
            case 0:
                onReplyClick(view, itemBean);
                break;
            case 1:
                onShareClick(view, itemBean);
                break;
            case 2:
                onTieCommentClick(view, itemBean);
                break;
            case 3:
                onFavClick(view, itemBean);
                break;
            case 4:
                onCopyClick(view, itemBean);
                break;
            case 5:
                onReportClick(view, itemBean);
                break;
        }
    }

    @Override
    public ArrayList<ParamsCommentsDialogBean> buildMenuItems(@NonNull NRCommentBean itemBean) {
        ArrayList<ParamsCommentsDialogBean> menuItems = new ArrayList<>();
        CommentSingleBean bean = itemBean.getCommentSingleBean();
        // Without a single-comment bean the menu is empty.
        if (bean != null) {
            Context context = BaseApplication.getInstance();
            // Fake comments get only item 4.
            if (itemBean.isFake()) {
                menuItems.add(new ParamsCommentsDialogBean(4, context.getString(R.string.zv), R.drawable.a5e));
            } else if (CommentsConfigs.Kind.MINE == itemBean.getKind() || CommentsConfigs.Kind.REPLY == itemBean.getKind() || CommentsConfigs.Kind.DIMAND == itemBean.getKind() || CommentsConfigs.Kind.GOLD == itemBean.getKind()) {
                menuItems.add(new ParamsCommentsDialogBean(0, context.getString(R.string.zx), R.drawable.a5f));
                menuItems.add(new ParamsCommentsDialogBean(4, context.getString(R.string.zv), R.drawable.a5e));
            } else {
                menuItems.add(new ParamsCommentsDialogBean(0, context.getString(R.string.zx), R.drawable.a5f));
                // Item 2 is left out when the comment is against-locked. Otherwise its text is the
                // comment summary, and its icon and enabled flag follow whether the comment is
                // deletable.
                if (!CommentHelper.isAgainstLocked(itemBean)) {
                    boolean isDeletable = CommentHelper.isCommentDeletable(bean);
                    final String summary = CommentHelper.getCommentSummary(context, bean);
                    menuItems.add(new ParamsCommentsDialogBean(2, summary, isDeletable ? R.drawable.a5i : R.drawable.a5j, isDeletable));
                }
                menuItems.add(new ParamsCommentsDialogBean(4, context.getString(R.string.zv), R.drawable.a5e));
                menuItems.add(new ParamsCommentsDialogBean(5, context.getString(R.string.zy), R.drawable.a5g));
            }
        }
        return menuItems;
    }

    public void onReplyClick(View view, @NonNull NRCommentBean bean) {
        List<String> commentIds = bean.getCommentIds();
        // For a nested reply, the id chain is cut just after this comment's own id. For ids [11,
        // 22, 33] and comment 22 the index is 1, so [11, 22] is sent. If the id is not found the
        // whole chain is kept.
        if (commentIds.size() > 1) {
            int index = commentIds.indexOf(String.valueOf(bean.getCommentId()));
            commentIds = index != -1 ? commentIds.subList(0, index + 1) : commentIds;
        }
        if (commentView != null) {
            commentView.sendReplyComment(view, bean, commentIds);
        }
    }

    public void onShareClick(View view, @NonNull NRCommentBean bean) {
        if (bean != null) {
            try {
                // Any exception here, including a missing comment bean, is printed, and no share
                // screen is shown.
                Bundle bundle = CommentHelper.buildShareBundle(bean.getCommentSingleBean().getPostId(), argsBean.getBoardId(), argsBean.getDocTitle());
                //弹出分享界面
                if (commentView != null) {
                    // Passes this object as the args builder, so the share screen calls
                    // buildSnsArgs for the chosen platform.
                    commentView.onSelectShare(bundle, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onTieCommentClick(View view, @NonNull NRCommentBean bean) {
        if (getContext() == null) {
            return;
        }
        CommentSingleBean commentSingleBean = bean.getCommentSingleBean();
        CommentUtils.againstComment(getContext(), commentSingleBean);
    }

    public void onFavClick(View view, @NonNull NRCommentBean bean) {
        String docTitle = argsBean.getDocTitle();
        String docID = argsBean.getDocId();
        // The favorite targets the comment id under skip type "comment", with the article's title
        // and doc id. setParam hands it to the favorite presenter.
        String skipId = bean.getCommentSingleBean().getCommentId();
        //收藏代理类
        final FavContract.FavParam param = new FavContract.FavParam();
        param.setSkipType("comment");
        param.setTitle(docTitle);
        param.setDocId(docID);
        param.setSkipId(skipId);
        if (collectPresenter != null) {
            collectPresenter.setParam(param);
        }
    }

    public void onCopyClick(View view, @NonNull NRCommentBean bean) {
        CommentSingleBean commentSingleBean = bean.getCommentSingleBean();
        if (null != commentSingleBean) {
            CommentHelper.removeComment(commentSingleBean.getContent());
        }
    }

    public void onReportClick(View view, @NonNull NRCommentBean bean) {
        // Logged-out users are sent to login and the menu is not shown.
        if (!AccountModel.isLoggedIn()) {
            AccountModel.launchLogin(getContext(), "跟贴举报");
            return;
        }
        if (commentView != null) {
            // Passes this object as the listener, so the chosen reason comes back through
            // onViewAction.
            commentView.onItemMenu(view, bean, this);
        }
    }

    @Override
    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        commentView = null;
        argsBean = null;
        dataProvider = null;
        if (collectPresenter != null) {
            // Closes the favorite presenter opened in the constructor before dropping it.
            collectPresenter.onFailure();
            collectPresenter = null;
        }
    }


    //------------------------SnsSelectFragment.SnsArgsBuilder Implements------------------------------


    @Override
    public Bundle buildSnsArgs(DialogFragment snsFragment, String snsId) {
        // Called by the share screen; the post id and share URLs come from that fragment's
        // arguments. requestCommentOperation runs every time a platform is picked.
        String boardId = argsBean.getBoardId();
        // A null or empty title becomes an empty string, so it never appears in the text as
        // "null".
        String docTitle = TextUtils.isEmpty(argsBean.getDocTitle()) ? "" : argsBean.getDocTitle();
        String postId = snsFragment.getArguments() == null ? null : snsFragment.getArguments().getString("postid");
        Context context = BaseApplication.getInstance();
        CommentUtils.requestCommentOperation(boardId, postId);
        if (!TextUtils.isEmpty(postId)) {
            GalaxyEventReporter.reportShare("post", postId, snsId);
        }
        Bundle bundle = new Bundle();
        String wap = snsFragment.getArguments() == null ? null : snsFragment.getArguments().getString("share_wap_url");
        String www = snsFragment.getArguments() == null ? null : snsFragment.getArguments().getString("share_www_url");
        String pic = snsFragment.getArguments() == null ? null : snsFragment.getArguments().getString("share_pic");
        // Every platform gets the www URL and the picture; the branches below add
        // platform-specific fields.
        bundle.putString("share_www_url", www);
        bundle.putString("share_pic", pic);
        // The SMS text keeps the %%wap%% and %%www%% placeholders as literal text, and this method
        // does not replace them.
        if ("sms".equals(snsId)) {
            StringBuilder content = new StringBuilder();
            content.append(context.getString(R.string.x7))
                    .append("《").append(docTitle).append("》")
                    .append(context.getString(R.string.xh))
                    .append(":")
                    .append(context.getString(R.string.xf))
                    .append(" ")
                    .append("%%wap%%")
                    .append(" ")
                    .append(context.getString(R.string.xg))
                    .append(" ")
                    .append("%%www%%");

            bundle.putString("share_content", content.toString());
        } else if (SnsManager.isWeixinType(snsId) || SnsManager.isYixinType(snsId)) {
            bundle.putString("share_title", context.getString(R.string.x_));
            bundle.putString("share_content", docTitle + context.getString(R.string.xb));
            bundle.putBoolean("force_img", true);
        } else if (SnsManager.isQqType(snsId)) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageUrl", pic);
            bundle.putBoolean("force_img", true);
            if ("qzone".equals(snsId)) {
                bundle.putString("title", context.getString(R.string.xa));
                bundle.putString("targetUrl", pic);
            }
        } else if ("email".equals(snsId)) {
            // Email content is an HTML body with %%www%% and %%img%% placeholders, which are left
            // unreplaced here.
            StringBuilder content = new StringBuilder();
            content.append(context.getString(R.string.x7)).append("：")
                    .append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                    .append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >").append(docTitle).append("</div>")
                    .append("<p>").append(context.getString(R.string.xd)).append("<a href=\"").append("%%www%%").append("\">").append("%%www%%").append("</a></p>");
            content.append("<p>").append(context.getString(R.string.xc)).append("<a href=\"").append("%%img%%").append("\">").append("%%img%%").append("</a></p>");
            content.append("</div>").append("</body></html>");
            String mailText = content.toString();
            bundle.putString("share_title", context.getString(R.string.xa));
            bundle.putString("share_content", mailText);
        } else if ("more".equals(snsId)) {
            bundle.putBoolean("force_img", true);
        } else if ("ydnote".equals(snsId)) {
            StringBuilder content = new StringBuilder();
            content.append(context.getString(R.string.xa)).append(" 《").append(docTitle).append("》");
            bundle.putString("share_title", content.toString());
        } else {
            StringBuilder content = new StringBuilder();
            content.append("//").append(context.getString(R.string.xa));
            content.append(" 《").append(docTitle).append("》");
            bundle.putString("share_content", content.toString());
        }
        // The skip fields are set on every branch; the comment id is derived from the post id.
        bundle.putString("share_action_skiptype", "comment");
        bundle.putString("share_action_skipid", CommentUtils.getCommentIdPart(postId));
        return bundle;
    }


    //------------------------ViewActionListener Implements------------------------------

    @Override
    public void onViewAction(View view, NRCommentBean data, String requestMsg) {
        if (data != null) {
            CommentSingleBean commentSingleBean = data.getCommentSingleBean();
            if (commentSingleBean != null) {
                // Called with the reason the user picked in the report menu from onReportClick.
                submitReport(getContext(), commentSingleBean, requestMsg, argsBean.getBoardId(), argsBean.getDocId(), argsBean.getDocTitle());
            }
        }
    }

    /**
     * 提交举报请求。<br>
     * 1. 如果没有网络则不能提交举报；<br>
     *
     * @param context 环境对象
     * @param bean    跟贴 bean
     */
    private void submitReport(Context context, CommentSingleBean bean, String reason, String board, String docId, String docTitle) {
        // Without a network, the user sees a toast and nothing else happens, not even marking the
        // comment.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast(context, R.string.a3m);
            return;
        }
        if (bean == null) {
            return;
        }
        // The comment is marked reported before the post id is checked, so it stays marked even
        // when no request is sent.
        bean.setReport(true);
        String postId = bean.getPostId();
        if (!TextUtils.isEmpty(postId)) {
            String mainId = AccountModel.getMainAccount();
            String reportedComment = ConfigReport.getReportByUSerId(mainId, "");
            // The per-account list grows by the post id plus a comma. For stored "p1," and post p2
            // it becomes "p1,p2,". Reporting the same post twice appends it again.
            reportedComment = reportedComment + postId + ",";
            ConfigReport.setReport(mainId, reportedComment);


            // The token is signed from the same fields the bundle carries.
            String token = CommentUtils.signReport("ReportAPI", board, postId, reason, docId, docTitle, AccountModel.getMainAccount());
            if (dataProvider != null && dataProvider.getPresenter() != null) {
                Bundle bundle = new Bundle();
                // Type 2 tells the presenter's onRestore that this bundle is a report. No request
                // is sent when the provider or its presenter is missing.
                bundle.putInt("type", 2);
                bundle.putString("boardid", board);
                bundle.putString("docid", docId);
                bundle.putString("doctitle", docTitle);
                bundle.putString("postId", postId);
                bundle.putString("token", token);
                bundle.putString("account", AccountModel.getMainAccount());
                bundle.putString("reportMsg", reason);
                dataProvider.getPresenter().onRestore(bundle);
            }
        }
    }

    //------------------------FavContract.FavView Implements------------------------------

    @Override
    public void showFavToast(String msg) {
        // A toast is shown only when CollectionUtils.isValid accepts the message.
        if (CollectionUtils.isValid(msg)) {
            ToastHelper.showToast(BaseApplication.getInstance(), msg);
        }
    }

    @Override
    public void updateFavStatus(boolean isFav) {
    }

    @Override
    public void peformFavToLogin() {
        // The extra marks the login screen as opened for a favorite.
        Bundle bundle = new Bundle();
        bundle.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "跟贴收藏", bundle);
    }

}
