/*
 * Shows the comment list for one video, with a list header carrying the video title, reply count
 * and a subscription panel, and an input bar that sends either a plain comment (bar type 0) or a
 * danmu (bar type 1). Two flags drive the bar: danmuEnabled picks the type, and commentPosted
 * marks a pending reply that takes precedence over danmu. A successful send clears the reply flag
 * and restores the type. The attached VideoCommentPage supplies the playback position and receives
 * danmu text and share clicks. A content observer, registered in onCreate and removed in
 * onDestroy, refreshes the subscription panel.
 */
package com.netease.nr.biz.video.detail;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.video.VideoCommentPage;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.CommentConfigUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.video.VideoEntity;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class NewarchVideoCommentFragment extends CommentFragment implements CommentInputBar.ClickInterceptor {
    private VideoCommentPage commentPage;
    private SubscriptionContainer subscriptionContainer;
    private TextView titleView;
    private TextView replyCountView;
    private View subscribeDivider;
    private View headerView;
    private VideoEntity videoEntity;
    /**
     * Set by bindSubscription from the video and the global config, and by setAutoLoad, which also
     * maps it to bar type 1 for true or 0 for false.
     */
    private boolean danmuEnabled;
    /**
     * Set by replyToComment. While true, the next send resets the bar to type 0 and skips the
     * danmu path. It is cleared after a successful send or a click on R.id.ahq.
     */
    private boolean commentPosted;

    private CommentInputBar.InputCallback commentListener = new CommentInputBar.InputCallback() {
        @Override
        public void onOpen() {
            if (getView() == null || commentBar == null) {
                return;
            }
            // Points the bar at the boardId and docId held by the base fragment each time the
            // input opens.
            commentBar.setTarget(boardId, docId);
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus) {
        }

        @Override
        public boolean interceptSend() {
            if (getView() == null || commentBar == null) {
                // With no view or bar left, returning true stops the send from going ahead.
                return true;
            }
            // A pending reply is checked first, so a reply is never tagged as danmu even when
            // danmu is on.
            if (commentPosted) {
                //回复评论时重置输入栏类型
                commentBar.setBarType(0);
            } else if (danmuEnabled) {
                //发送弹幕的时候拿到当前播放位置
                long position = commentPage != null ? commentPage.getCurrentVideoPosition() : 0;
                commentBar.setExtInfo(CommentUtils.newCommentExt("danmu", String.valueOf(position)));
            }
            return super.interceptSend();
        }

        @Override
        public void onSendResult(boolean success, String text) {
            // A failed send leaves both flags as they were, so a failed reply is retried as a
            // reply.
            if (getView() == null || commentBar == null || !success) {
                return;
            }
            // Only danmu sends, not replies, are pushed to the player through updateMeteor.
            if (!commentPosted && danmuEnabled && commentPage != null) {
                commentPage.updateMeteor(text);
            }
            commentPosted = false;
            // Restores the bar type for the current mode: with danmuEnabled true, the bar returns
            // to type 1.
            setAutoLoad(danmuEnabled);
        }
    };

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Watches the subscribed-media URI and its descendants; the matching unregister is in
        // onDestroy.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, subscriptionObserver);
        // hideFloors reads this when the header is built, and it stays null if the argument is
        // missing.
        videoEntity = (VideoEntity) getArguments().getSerializable("VideoEntity");
    }

    @Override
    protected boolean onError() {
        return false;
    }

    @Override
    protected void initPlaceholders(View rootView) {
        if (!(rootView instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) rootView;
        if (getContext() == null || listView == null) {
            return;
        }
        // The header is inflated against the list for its layout params but not attached, because
        // addHeaderView adds it next.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.m7, listView, false);
        subscriptionContainer = (SubscriptionContainer) headerView.findViewById(R.id.ak0);
        titleView = (TextView) headerView.findViewById(R.id.ajy);
        replyCountView = (TextView) headerView.findViewById(R.id.ajt);
        subscribeDivider = headerView.findViewById(R.id.ajz);
        listView.addHeaderView(headerView);
        // Fills the header just after it is attached; needs videoEntity from onCreate.
        hideFloors();
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View container) {
        super.onApplyTheme(manager, container);
        manager.applyTextColor(titleView, R.color.vd);
        manager.applyTextColor(replyCountView, R.color.vc);
        manager.applyBackground(subscribeDivider, R.drawable.s3);
        manager.applyBackground(headerView, R.color.v_);
    }

    @Override
    protected CommentInputBar createCommentBar() {
        if (getActivity() == null) {
            return null;
        }
        // Stores the new bar in the inherited commentBar field as well as returning it, so the
        // callback and setAutoLoad act on the same instance.
        commentBar = new CommentInputBar((FragmentActivity) getActivity(), listContainer, 0, 7, "视频");
        commentBar.setRootVisible(true);
        commentBar.setCommentNumberVisible(false);
        commentBar.setCommentEnabled(true);
        commentBar.setCallback(commentListener);
        return commentBar;
    }

    /**
     * The player went full screen: an open comment input closes.
     */
    public void onEnterLandscape() {
        if (commentBar != null) {
            commentBar.tryClose();
        }
    }

    public void getFloorsHelper() {
        if (commentBar != null) {
            // Resets the input bar when one exists and returns nothing.
            commentBar.reset();
        }
    }

    @Override
    protected void replyToComment(CommentBean comment, int floor, String commentId) {
        super.replyToComment(comment, floor, commentId);
        // Set after the base call, so the next interceptSend sees a reply and resets the bar to
        // type 0.
        commentPosted = true;
    }

    @Override
    public boolean onBackPressedEvent() {
        return super.onBackPressedEvent();
    }

    public void setAutoLoad(boolean autoLoad) {
        this.danmuEnabled = autoLoad;
        // Needs commentBar to exist; it is called after a send or a click on the bar.
        commentBar.setBarType(autoLoad ? 1 : 0);
    }

    public void setCommentPage(VideoCommentPage commentPage) {
        this.commentPage = commentPage;
    }

    private void hideFloors() {
        // With no video entity, the header keeps its layout defaults and the danmu flag is not
        // touched.
        if (videoEntity != null) {
            bindSubscription(videoEntity);
            titleView.setText(videoEntity.getTitle());
            String replyCount = videoEntity.getReplyCount();
            // The reply count string is formatted into the R.string.nc template.
            String totalReplyCount = getContext().getString(R.string.nc, replyCount);
            replyCountView.setText(totalReplyCount);
        }
    }

    private void bindSubscription(VideoEntity video) {
        if (subscriptionContainer == null || subscribeDivider == null) {
            return;
        }
        // With no topic, the panel and divider are hidden and the method returns before the danmu
        // flag is computed, leaving danmuEnabled unchanged.
        if (video == null || video.getVideoTopic() == null) {
            subscriptionContainer.setVisibility(View.GONE);
            subscribeDivider.setVisibility(View.GONE);
            return;
        }
        String tid = video.getVideoTopic().getTid();
        String ename = video.getVideoTopic().getEname();
        String icon = video.getVideoTopic().getTopic_icons();
        String source = video.getSubscriptionName();
        if (TextUtils.isEmpty(tid)) {
            subscriptionContainer.setVisibility(View.GONE);
            subscribeDivider.setVisibility(View.GONE);
        } else {
            subscriptionContainer.setVisibility(View.VISIBLE);
            // The subscription name is passed as the panel title and the topic icon as its icon,
            // following the tid, title, icon, ename order of the constructor.
            subscriptionContainer.setDataAndUpdateSubsInfo(new SubsItemBean(tid, source, icon, ename));
            subscribeDivider.setVisibility(View.VISIBLE);
        }
        video.setShowWriteDanmu(CommentConfigUtils.isVideoDanmakuEnabled());
        // Danmu is on only when the video allows it and the global config allows writing danmu;
        // the config result is stored on the video first.
        danmuEnabled = video.enableDanmu() && video.getShowWriteDanmu();
        // The bar starts as type 0 even when danmu is on; type 1 applies only after setAutoLoad.
        commentBar.setBarType(0);
    }

    private void cancelFloors() {
        if (commentPage != null) {
            // Forwards to the page's share action when a page is attached.
            commentPage.doShare();
        }
    }

    @Override
    public boolean onInterceptClick(int id) {
        // R.id.ahw is handled here and always reports true. R.id.ahq first clears the reply state
        // and restores the bar type. Every other id goes to the base handler.
        boolean cancel = true;
        if (id == R.id.ahw) {
            cancelFloors();
        } else {
            if (id == R.id.ahq) {
                commentPosted = false;
                setAutoLoad(danmuEnabled);
            }
            cancel = super.onInterceptClick(id);
        }
        return cancel;
    }

    @Override
    public String getReportTag() {
        return "视频";
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected int[] getSectionCounts(int sectionCount) {
        ListView listView = getListView();
        if (listView != null) {
            // Header rows are removed from the count first: 6 rows with 1 header are passed on as
            // 5.
            return super.getSectionCounts(sectionCount - listView.getHeaderViewsCount());
        } else {
            return super.getSectionCounts(sectionCount);
        }
    }

    /**
     * The Handler is created when the fragment is constructed, so onChange runs on that thread's
     * looper.
     */
    private ContentObserver subscriptionObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (subscriptionContainer != null) {
                subscriptionContainer.refreshSubsInfo(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getContext().getContentResolver().unregisterContentObserver(subscriptionObserver);
    }

}
