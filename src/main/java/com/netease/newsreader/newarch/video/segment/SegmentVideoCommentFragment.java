/*
 * Shows the comment list under a video. It reads a VideoEntity from the arguments, adds a header
 * with the title, reply count and emoji weights to the ListView, and builds an input bar wired to
 * commentCallback. Two flags steer each send: danmuEnabled, true only when the entity allows it
 * and CommentConfigUtils.isVideoDanmakuEnabled() is on, and replyInserted, which is set after
 * replying to a comment. A plain send with danmuEnabled attaches the playback position as ext info
 * and, on success, forwards the meteor info to the VideoCommentPage, while a reply always goes out
 * as a normal comment. Share clicks go to that page instead of the base class.
 */
package com.netease.newsreader.newarch.video.segment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentEmojiActionListener;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentEmojiContainer;
import com.netease.newsreader.newarch.video.VideoCommentPage;
import com.netease.nr.biz.tie.comment.CommentFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.CommentConfigUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.video.VideoEntity;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 视频页面的评论fragment
 */
public class SegmentVideoCommentFragment extends CommentFragment implements CommentInputBar.ClickInterceptor {

    private VideoEntity videoEntity;
    // 视频页的顶部View
    private View headerView;
    private SegmentEmojiContainer emojiContainer;
    private TextView titleView;
    private TextView replyCountView;
    private View dividerView;
    private VideoCommentPage videoCommentPage;
    /**
     * True only when the entity enables it and the config allows writing; it picks bar type 1 over
     * 0, adds position ext info on plain sends and gates the meteor update.
     */
    private boolean danmuEnabled;
    /**
     * Set by replyToComment and cleared after a successful send or a click on R.id.ahr; while set,
     * sends go out as bar type 0 with no meteor update.
     */
    private boolean replyInserted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the key is missing, videoEntity stays null and getFloorsHelper leaves the header
            // unbound.
            videoEntity = (VideoEntity) args.getSerializable("VideoEntity");
        }
    }

    @Override
    protected boolean onError() {
        return false;
    }

    @Override
    protected void initPlaceholders(View rootView) {
        // Without a ListView no header is built and the header fields stay null; bindEmojiWeights
        // checks for that.
        if (!(rootView instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) rootView;
        if (getContext() == null) {
            return;
        }
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.m2, listView, false);
        emojiContainer = (SegmentEmojiContainer) headerView.findViewById(R.id.aaa);
        // The emoji callback is attached only if setVideoCommentPage ran before this and the page
        // implements the listener.
        if (videoCommentPage instanceof SegmentEmojiActionListener) {
            emojiContainer.setSegmentActionCallback((SegmentEmojiActionListener) videoCommentPage);
        }
        titleView = (TextView) headerView.findViewById(R.id.ajs);
        replyCountView = (TextView) headerView.findViewById(R.id.ajt);
        dividerView = headerView.findViewById(R.id.ee);

        listView.addHeaderView(headerView);
        getFloorsHelper();
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View theme) {
        super.onApplyTheme(tm, theme);
        tm.applyTextColor(titleView, R.color.vd);
        tm.applyTextColor(replyCountView, R.color.vc);
        tm.applyBackground(dividerView, R.drawable.s3);
        tm.applyBackground(headerView, R.color.v_);
    }

    @Override
    protected CommentInputBar createCommentBar() {
        if (getActivity() == null) {
            return null;
        }
        commentBar = new CommentInputBar((FragmentActivity) getActivity(), listContainer, 0, 7, "视频");
        commentBar.setRootVisible(true);
        commentBar.setCommentNumberVisible(false);
        commentBar.setCommentEnabled(true);
        commentBar.setCallback(commentCallback);
        return commentBar;
    }

    public void refreshCommentList() {
        if (commentBar != null) {
            commentBar.reset();
        }
    }

    // 回复某条评论后，下一次发送按普通评论处理
    @Override
    protected void replyToComment(CommentBean comment, int type, String sourceFrom) {
        super.replyToComment(comment, type, sourceFrom);
        replyInserted = true;
    }

    @Override
    public boolean onBackPressedEvent() {
        return super.onBackPressedEvent();
    }

    /**
     * Stores the flag in danmuEnabled and switches the bar to type 1 when true, 0 when false;
     * commentBar must already exist, so createCommentBar has to have run first.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.danmuEnabled = autoLoad;
        this.commentBar.setBarType(autoLoad ? 1 : 0);
    }

    public void setVideoCommentPage(VideoCommentPage page) {
        videoCommentPage = page;
    }

    /**
     * 显示跟贴部分的头部
     */
    private void getFloorsHelper() {
        if (videoEntity == null) {
            return;
        }
        // 绑定段子表情数据
        bindEmojiWeights(videoEntity);
        titleView.setText(videoEntity.getTitle());
        String replyCount = videoEntity.getReplyCount();
        // Formats string nc with the reply count string as its argument.
        String floor = getContext().getString(R.string.nc, replyCount);
        replyCountView.setText(floor);
    }

    // 绑定段子表情数据
    private void bindEmojiWeights(VideoEntity data) {
        if (emojiContainer == null || dividerView == null) {
            return;
        }
        if (data == null) {
            emojiContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            // Each weight stays 0 unless its parse succeeds, and parsing stops at the first
            // failure, so bored "5" with laugh "x" gives bored 5, laugh 0, enjoy 0.
            int lengWeight = 0, boredWeight = 0, enjoyWeight = 0;
            try {
                boredWeight = Integer.valueOf(data.getBoredWeight());
                lengWeight = Integer.valueOf(data.getLaughWeight());
                enjoyWeight = Integer.valueOf(data.getEnjoyWeight());
            } catch (Exception e) {
                Logger.d("SegmentVideoCommentFragment", "视频详情页 段子表情数据有误：" + "vid = " + data.getVid() + " " + e.toString());
            }
            emojiContainer.setVisibility(View.VISIBLE);
            // The argument order is bored, enjoy, laugh, which is not the order they were parsed
            // in.
            emojiContainer.bind(data.getVid(), boredWeight, enjoyWeight, lengWeight, true);
            dividerView.setVisibility(View.VISIBLE);

            // The config flag is written into the entity first because danmuEnabled reads it back
            // through getShowWriteDanmu.
            data.setShowWriteDanmu(CommentConfigUtils.isVideoDanmakuEnabled());
            danmuEnabled = data.enableDanmu() && data.getShowWriteDanmu();
            setAutoLoad(danmuEnabled);
        }
    }

    private void hideFloors() {
        if (videoCommentPage != null) {
            videoCommentPage.doShare();
        }
    }

    @Override
    public boolean onInterceptClick(int viewId) {
        // Returning true consumes the share click, so the base handler never sees it.
        if (viewId == R.id.ahw) {
            // 分享按钮由视频页处理
            hideFloors();
            return true;
        } else if (viewId == R.id.ahr) {
            // 恢复当前场景对应的输入框类型
            replyInserted = false;
            setAutoLoad(danmuEnabled);
        }
        return super.onInterceptClick(viewId);
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    public String getReportTag() {
        return "视频";
    }

    @Override
    protected int[] getSectionCounts(int sectionCount) {
        // Header rows count as list rows, so they are removed before the base splits sections; for
        // example, 12 rows with 1 header leaves 11.
        if (getListView() != null) {
            sectionCount = sectionCount - getListView().getHeaderViewsCount();
        }
        return super.getSectionCounts(sectionCount);
    }

    private CommentInputBar.InputCallback commentCallback = new CommentInputBar.InputCallback() {

        @Override
        public void onOpen() {
            if (getView() != null && commentBar != null) {
                // Points the bar at the board and doc ids held by the base fragment each time it
                // opens.
                commentBar.setTarget(boardId, docId);
            }
        }

        @Override
        public void onSendResult(boolean successful, String meteorInfo) {
            if (getView() != null && commentBar != null && successful) {
                //弹幕评论
                if (!replyInserted && danmuEnabled && videoCommentPage != null) {
                    videoCommentPage.updateMeteor(meteorInfo);
                }
                // After any successful send, reply mode ends and the bar returns to the type that
                // danmuEnabled calls for.
                replyInserted = false;
                setAutoLoad(danmuEnabled);
            }
        }

        @Override
        public void onFocusChanged(View v, boolean hasFocus) {

        }

        @Override
        public boolean interceptSend() {
            if (getView() == null || commentBar == null) {
                // When the view or bar is gone, this returns true without calling the inherited
                // check.
                return true;
            } else {
                if (replyInserted) {
                    //普通评论
                    commentBar.setBarType(0);
                    return super.interceptSend();
                } else {
                    if (danmuEnabled) {
                        long videoPosition = 0;
                        if (videoCommentPage != null) {
                            videoPosition = videoCommentPage.getCurrentVideoPosition();
                        }
                        // Tags the comment as "danmu" with the playback position as text, or "0"
                        // when no page is set.
                        commentBar.setExtInfo(CommentUtils.newCommentExt("danmu", String.valueOf(videoPosition)));
                    }
                    return super.interceptSend();
                }
            }
        }
    };
}
