/*
 * Defines the share contract: a view that shows a share-platform dialog from a
 * SnsSelectFragment.Builder, a presenter that adds share to the live lifecycle, and ShareInfo, the
 * mutable holder of the fields the builders read.
 */
package com.netease.newsreader.newarch.live.share;

import com.netease.newsreader.newarch.live.base.LiveInputView;
import com.netease.newsreader.newarch.live.base.LiveLifecycle;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;

public interface ShareContract {

    interface ShareView extends LiveInputView {

        void showShareWindow(SnsSelectFragment.Builder args);
    }

    interface SharePresenter extends LiveLifecycle {

        void share(ShareInfo info);
    }


    //用于分享
    class ShareInfo {

        private String videoId;

        private String title;

        /**
         * The link read by the live and video-special builders; the video builder uses videoUrl
         * instead.
         */
        private String url;

        /**
         * The cover image for the video and video-special builders; the live builder passes no
         * picture.
         */
        private String picUrl;

        private String videoUrl;

        private String description;

        /**
         * Fixed at construction. ShareActionPresenter maps 1, 2 and 3 to the live, video and
         * video-special builders and ignores any other value.
         */
        private int type;

        public ShareInfo(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
