/*
 * Same video detail page, with one addition: the player is paused when a comment reply begins.
 */
package com.netease.nr.biz.video;

import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.nr.biz.video.detail.VideoDetailFragment;

/**
 * 沉浸式视频详情页：视频详情页（播放器与跟贴），参数与视频详情页相同。
 */
public class VideoDetailsImmersiveFragment extends VideoDetailFragment {

    /**
     * The first action of a comment's menu (reply) was taken in the comment list: the video
     * pauses while the reply is written.
     */
    public void onCommentAction() {
        NTESVideoView player = getViewPlayer();
        // With no player, the reply goes ahead and nothing is paused.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
