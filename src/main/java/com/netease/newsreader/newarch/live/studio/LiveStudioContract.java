/*
 * Defines the pairing for a live room screen: View2 lists the display calls a presenter makes, and
 * Presenter lists the user actions and lifecycle calls the screen makes. View2 builds on
 * LiveInputView and Presenter builds on LiveLifecycle. Several View2 methods take the same bean
 * types that LiveStudioModel hands its listeners, so a presenter can pass model results straight
 * through. These are interfaces only, so threading and call order are set by their implementations
 * and callers.
 */
package com.netease.newsreader.newarch.live.studio;

import android.support.annotation.NonNull;

import com.netease.newsreader.newarch.live.TabEntry;
import com.netease.newsreader.newarch.live.base.LiveInputView;
import com.netease.newsreader.newarch.live.base.LiveLifecycle;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.media.VideoPlayer;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSourceInfo;
import com.netease.nr.biz.input.ImageItem;

import java.util.List;

/**
 * 直播间功能的Presenter和View的合同类
 */
public interface LiveStudioContract {

    /**
     * The display side of the screen. showLivePage, showRoomInfo, showRouteInfo and showChatRoom
     * take LivePageData, LiveRoomData, ChatRoomRouteData and ChatRoomData. These are the types
     * that LiveStudioModel delivers for its page, room, route and chat requests.
     */
    interface View2 extends LiveInputView {

        void showLoading(boolean show);

        void showLoadingState(boolean enabled, boolean success);

        void showTitle(String title);

        void showFollowState(String id, boolean isFollowed);

        void showVideos(List<LivePageData.Video> list);

        void showVoteResult(int index, boolean enabled);

        void showLivePage(@NonNull LivePageData data);

        void updateLivePage(@NonNull LivePageData data);

        void showRouteInfo(@NonNull ChatRoomRouteData data);

        void showChatRoom(@NonNull ChatRoomData data, boolean isRefresh);

        void showRoomInfo(@NonNull LiveRoomData data);

        void showSource(LiveSourceInfo info);

        /**
         * ChatRoomMessage is the element type of both ChatRoomData.getMessages and
         * ChatRoomRouteData.getMessages, so polled or routed messages can be appended as they are.
         */
        void appendMessages(List<ChatRoomMessage> list);

        void showErrorMessage(String message);

        void showPraiseCount(int count);

        void showFloatLayer(LivePageData.FloatLayer cover);

        void showOnlineCount(int count);

        void showVoteProgress(int index);

        void showUserInfo(String userId, String userName, String headerImg, String url);

        void showNotice(String content);

        void showShareInfo(String txt, String img, String url);

        void showSubList(@NonNull List<TabEntry> info, int defaultIndex);

        void addRoomItem(String name, RoomBannerInfo item);

        void showTips(String tag, String msg);

        void onRefresh();

        void onLoadMore();

        void showContentView();

        void showEmptyView();

        void hideEmptyView();
    }


    /**
     * Presenter for a live room; start loads the page, and resume, pause and stop follow the host
     * screen.
     */
    interface Presenter extends LiveLifecycle {

        /**
         * Sends an emoji, given by its name in expression, with the typed text.
         */
        void sendEmoji(String content, @NonNull String expression);

        void switchVideo(VideoConfig config);

        void bindVideoView(VideoPlayer player);

        /**
         * 提交评论
         */
        void sendComment(String content, List<ImageItem> image, RoomItemData data, boolean isLivingTab);

        /**
         * Declared here as well as whatever LiveLifecycle supplies, so a Presenter reference alone
         * can drive resume and pause.
         */
        void resume();

        void pause();

        void connectChatRoom();

        void loadHostData();

        /**
         * The side the user voted for, put before a comment; null when the user has not voted.
         */
        String getCommentPrefix();
    }
}
