/*
 * Comment list embedded in a video page; the VideoCommentPage host is injected through a setter
 * and may be null. When present, the host supplies an extra holder source and the reply layout;
 * otherwise the panel falls back to view ahm. inputListener links the input panel to the host:
 * opening sets the board and doc target, tags a plain comment with a danmu extra holding the video
 * position when danmu is on, and tells the host when editing starts and ends. A successful send
 * passes the text to the host and leaves reply mode; replyInserted marks that mode, and threshold
 * is a list position used for scrolling and for loading on create.
 */
package com.netease.nr.biz.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.video.VideoCommentPage;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentDataProvider;
import com.netease.nr.biz.comment.reply.CommentInputView;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.util.fragment.FragmentActivity;
import com.nt.topline.R;

import java.util.List;

/**
 * 视频评论页
 *
 */
public class CommentsVideoNewFragment extends CommentsListFragment {
    /**
     * Only used to turn emoji input on the bottom bar on or off at each loadNetData.
     */
    private boolean shouldLoadMore;
    private VideoCommentPage videoCommentPage;

    /**
     * Changed only through setDanmuEnabled, which skips the update when there is no bottom bar, so
     * the flag can lag behind a call made before the bar exists.
     */
    private boolean danmuEnabled;
    /**
     * Set after sendReplyComment; cleared by a successful send or a tap on ahq.
     */
    private boolean replyInserted;
    private int threshold;

    @Override
    protected CommentDataProvider createPresenter() {
        ParamsCommentsArgsBean bean = createAdapter();
        // The cvx type is tagged for video and the tower kind is dropped before the presenter
        // reads the bean.
        bean.setCvxType("视频");
        bean.getKinds().remove(CommentsConfigs.Kind.TOWER);
        return new NewsCommentPresenter(this, bean);
    }

    @Override
    protected CommentAdapterSource loadInitialData() {
        // Without a host page no extra source is added.
        return videoCommentPage != null ? videoCommentPage.createExtraHolderBuilder() : null;
    }

    @Override
    public void onDestroy() {
        // The host reference is dropped before the base teardown, so any later callback sees null
        // and skips the host.
        videoCommentPage = null;
        super.onDestroy();
    }

    @Override
    protected CommentInputView createBottomBar(View root) {
        Activity activity = getActivity();
        // No panel is built once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ViewGroup panelGroup = videoCommentPage == null ? null : videoCommentPage.createReplyLayout();
        if (panelGroup == null) {
            panelGroup = (ViewGroup) root.findViewById(R.id.ahm);
        }
        return panelGroup == null ? null : buildCommentPanel(panelGroup);
    }

    private CommentInputView buildCommentPanel(ViewGroup host) {
        // This requires the host activity to be a FragmentActivity and the fragment to have
        // arguments. Comment-count visibility and text come from the arguments, and the text is
        // set only when it has content.
        final CommentInputView inputView = new CommentInputView((FragmentActivity) getActivity(), host,
                0, 7, createAdapter().getReplyType());
        final Bundle args = getArguments();

        inputView.setCommentNumberVisible(args.getBoolean("COMMENT_COUNT_SHOW", false));
        inputView.setCommentEnabled(true);
        inputView.setCallback(inputListener);

        String commentCount = args.getString("COMMENT_COUNT_STR", "");
        if (LiveValueUtils.hasText(commentCount)) {
            inputView.setCommentNumber(commentCount);
        }

        return inputView;
    }


    private CommentInputBar.InputCallback inputListener = new CommentInputBar.InputCallback() {
        @Override
        public void onFocusChanged(View v, boolean focused) {

        }

        @Override
        public void onOpen() {
            if (getView() == null || getBottomBar() == null || createAdapter() == null) {
                return;
            }

            ParamsCommentsArgsBean params = createAdapter();
            // The target is reset on every open, so a send always goes to the current board and
            // doc.
            getBottomBar().setTarget(params.getBoardId(), params.getDocId());

            if (!replyInserted && danmuEnabled) {
                // With no host, the danmu extra records position 0.
                long pos = videoCommentPage != null ? videoCommentPage.getCurrentVideoPosition() : 0L;
                getBottomBar().setExtInfo(CommentUtils.newCommentExt("danmu", String.valueOf(pos)));
            }

            if (videoCommentPage != null) {
                videoCommentPage.onBeginEdit();
            }
        }

        @Override
        public void onClose() {
            if (videoCommentPage != null) {
                videoCommentPage.onFinishEdit();
            }
        }

        @Override
        public void onSendResult(boolean success, String content) {
            if (getView() == null || getBottomBar() == null || createAdapter() == null) {
                return;
            }

            if (success) {
                if (!replyInserted && danmuEnabled && videoCommentPage != null) {
                    videoCommentPage.updateMeteor(content);
                }

                replyInserted = false;
                setDanmuEnabled(danmuEnabled);
            }
        }

        @Override
        public boolean interceptSend() {
            // A send is blocked when the view, bar or args are gone. In reply mode the bar type is
            // set to 0 before the default check, and both branches return the same default result.
            if (getView() == null || getBottomBar() == null || createAdapter() == null) {
                return true;
            }

            if (replyInserted) {
                getBottomBar().setBarType(0);
                return super.interceptSend();
            } else {
                return super.interceptSend();
            }
        }
    };

    private void scrollToItem(int position) {
        // Scrolls only when 0 < position < item count. For example, threshold 5 with 3 rows does
        // nothing, and position 0 is never scrolled to.
        if (position < getRecyclerView().getAdapter().getItemCount()) {
            if (position > 0) {
                scrollToPosition(position);
            }
        }
    }

    @Override
    public void sendReplyComment(View target, NRBaseCommentBean parents, List<String> invisibleGodIds) {
        super.sendReplyComment(target, parents, invisibleGodIds);
        replyInserted = true;
    }

    @Override
    public boolean onInterceptClick(int viewId) {
        // Share is handled entirely here and consumed. Other ids may first reset reply mode (ahq)
        // or scroll to threshold (ahu); the host is then told the id, and the base class decides
        // the result.
        if (viewId == R.id.ahw) {
            if (videoCommentPage != null) {
                videoCommentPage.doShare();
            }
            return true;
        }

        if (viewId == R.id.ahq) {
            replyInserted = false;
            setDanmuEnabled(danmuEnabled);
        } else if (viewId == R.id.ahu) {
            scrollToItem(threshold);
        }

        if (videoCommentPage != null) {
            videoCommentPage.doCommentReplyClicked(viewId);
        }

        return super.onInterceptClick(viewId);
    }

    @Override
    public void onItemBindWithData(BaseHolder holder, Object data, int position) {
        super.onItemBindWithData(holder, data, position);
        if (videoCommentPage != null) {
            // The host is notified on every bind, with both the bound position and the holder's
            // adapter position.
            videoCommentPage.doItemClicked(position, holder.getAdapterPosition(), data);
        }
    }

    @Override
    public void reloadWithArgs(Bundle args) {
        super.reloadWithArgs(args);
        String commentCount = args.getString("COMMENT_COUNT_STR", "");
        if (LiveValueUtils.hasText(commentCount) && getBottomBar() != null) {
            getBottomBar().setCommentNumber(commentCount);
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // For example, threshold 3 with last visible position 5 loads on create; position 3 does
        // not.
        return getRecordedLastVisiblePosition() > threshold;
    }

    @Override
    public void setLoading(boolean flag) {
        // While loading, the bottom bar is hidden, and the base setLoading is not called.
        if (getBottomBar() != null) {
            getBottomBar().setRootVisible(!flag);
        }
    }

    @Override
    public String getTitle(CommentsConfigs.Kind k, boolean selected) {
        // A selected HOT or NEW tab uses the a06 title; every other case uses the base title.
        return selected && (k == CommentsConfigs.Kind.HOT || k == CommentsConfigs.Kind.NEW)
                ? getString(R.string.a06)
                : super.getTitle(k, selected);
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean loadNetData(boolean reload) {
        if (getBottomBar() != null) {
            getBottomBar().setEmojiEnabled(shouldLoadMore);
        }
        return super.loadNetData(reload);
    }

    public void dismissBottomBar() {
        // Reports exposure only when scroll tracking is on and the threshold check passes; the
        // bottom bar itself is not touched.
        if (isScrollTrackingEnabled() && shouldLoadOnCreate()) {
            reportExposure();
        }
    }

    /**
     * Closes the comment input when the video turns to landscape.
     */
    public void onEnterLandscape() {
        if (getBottomBar() != null) {
            getBottomBar().tryClose();
        }
    }

    public void setDanmuEnabled(boolean danmuEnabled) {
        if (getBottomBar() == null) {
            return;
        }

        this.danmuEnabled = danmuEnabled;
        // Bar type 1 is used with danmu and 0 without.
        getBottomBar().setBarType(danmuEnabled ? 1 : 0);
    }

    public void notifyItemRangeChanged(int start, int count, Object obj) {
        // Does nothing until the adapter exists.
        if (getAdapter() != null) {
            getAdapter().notifyItemRangeChanged(start, count, obj);
        }
    }

    public void setShouldLoadMore(boolean shouldLoadMore) {
        this.shouldLoadMore = shouldLoadMore;
    }

    public void setVideoCommentPage(VideoCommentPage videoCommentPage) {
        this.videoCommentPage = videoCommentPage;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
