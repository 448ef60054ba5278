/*
 * Lists replies to the current user and depends on login state. createPresenter builds
 * ReplyCommentsPresenter with the stored unread-reply count and attaches loginListener, which
 * hides or restores the empty state and reloads when the account changes. Auto-load is off:
 * onViewCreated either shows the logged-out prompt or starts a network load. After each adapter
 * update while logged in, the reply unread count is subtracted from the overall notify count and
 * then cleared.
 */
package com.netease.nr.biz.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.nr.base.config.PluginNotifyConfig;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 评论 回复列表页
 *
 */
public class CommentsReplyFragment extends AbCommentsFragment {

    @Override
    protected CommentDataProvider createPresenter() {
        ParamsCommentsArgsBean bean = createAdapter();
        bean.setDisplayBeforeNum(0);
        bean.setDisplayAfterNum(2);
        bean.setDisplayInitNum(2);
        // The unread reply count is read once, when the presenter is built, and defaults to 0.
        bean.setUnReadNumber(PluginNotifyConfig.getReplyMeUnreadNum(0));
        bean.getParams().setCommentOrigVisible(true);
        return new ReplyCommentsPresenter(this, bean).setAccountListener(loginListener);
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        // No extra header source is added to this list.
        return null;
    }

    @Override
    protected boolean isAutoLoad() {
        // Loading is started by onViewCreated according to login state rather than by the base
        // class.
        return false;
    }

    @Override
    protected boolean isScrollTrackingEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom bar is hidden but kept open, as on the other pages.
        getBottomBar().setRootVisible(false);
        getBottomBar().setKeepOpen(true);
        if (!AccountModel.isLoggedIn()) {
            // When logged out, no network request is made and the login-prompt empty state is
            // shown at once.
            showEmptyView(false);
            showEmptyComments();
        } else {
            loadNetData(true);
        }
    }

    @Override
    public void showEmptyComments() {
        View emptyView = getEmptyView();
        if (emptyView != null) {
            ImageView img = (ImageView) emptyView.findViewById(R.id.ahk);
            TextView text = (TextView) emptyView.findViewById(R.id.ahl);
            text.setVisibility(View.GONE);
            ThemeManager manager = ThemeManager.getInstance();
            // When logged out, the image follows night mode and the empty view is made clickable
            // so onEmptyViewClick can start login. When logged in, the empty view is a plain,
            // non-clickable image.
            if (!AccountModel.isLoggedIn()) {
                if (ThemeManager.getInstance().isNightMode()) {
                    manager.applyImageDrawable(img, R.drawable.a5o);
                } else {
                    manager.applyImageDrawable(img, R.drawable.a5n);
                }
                emptyView.setClickable(true);
            } else {
                manager.applyImageDrawable(img, R.drawable.a5p);
                emptyView.setClickable(false);
            }
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onEmptyViewClick(View view) {
        // Login is launched only while still logged out, with a hint type for comments and a
        // position label passed to AccountModel.
        if (!AccountModel.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("param_login_hint_type", "param_login_hint_type_comment");
            AccountModel.launchLoginWithPosition(getContext(), "回复我的", bundle);
        }
    }

    @Override
    protected void updateAdapterData(HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter, List<NRBaseCommentBean> data, boolean reload, boolean hasMoreData) {
        super.updateAdapterData(adapter, data, reload, hasMoreData);
        if (AccountModel.isLoggedIn()) {
            int count = PluginNotifyConfig.getMyNotifyUnreadNum(0);
            int replyCount = PluginNotifyConfig.getReplyMeUnreadNum(0);
            // For example, a total of 10 and 4 replies store 6 and 0. If the reply count is larger
            // than the total, such as 5 against 3, the result is negative and neither count is
            // changed.
            int leftCount = count - replyCount;
            if (leftCount >= 0) {
                PluginNotifyConfig.setMyNotifyUnreadNum(leftCount);
                PluginNotifyConfig.setReplyMeUnreadNum(0);
            }
        }
    }

    /**
     * Keeps the page in step with the account: after login the empty view is hidden and the list
     * reloads; logout brings back the logged-out empty state; nickname or avatar changes reload
     * the list.
     */
    private AccountModel.AccountListener loginListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String userId) {
            View emptyView = getEmptyView();
            // The reload after login happens only when the empty view exists.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                showEmptyView(true);
                loadNetData(true);
            }
        }

        @Override
        public void onLogout() {
            showEmptyComments();
        }

        @Override
        public void onNickNameChanged(String s) {
            loadNetData(true);
        }

        @Override
        public void onHeadImgChanged(String s) {
            loadNetData(true);
        }
    };

}
