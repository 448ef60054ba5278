/*
 * Defines the contract for choosing a stream. The view shows a list of StreamStats, and also shows
 * one switched-to stream with a flag for panoramic mode. A mutable holder pairs a stream name with
 * its list of URL strings, and the lifecycle provides start and stop.
 */
package com.netease.newsreader.newarch.live.share;

import com.netease.newsreader.newarch.live.base.LiveInputView;
import com.netease.newsreader.newarch.live.base.LiveLifecycle;
import com.netease.newsreader.newarch.media.model.StreamStats;

import java.util.List;

/**
 * 流媒体契约类
 */
public interface LiveMediaContract {

    /**
     * 视图接口
     */
    interface LiveMediaView extends LiveInputView {

        /**
         * 展示流列表
         *
         * @param streamStats
         */
        void showMediaList(List<StreamStats> streamStats);

        /**
         * 展示切换的数据
         *
         * @param stats
         * @param isPanoMode
         */
        void showMediaItem(StreamStats stats, boolean isPanoMode);
    }

    /**
     * 模型,用于指定流选择,提供了流名称和流列表
     */
    class MediaSelection {
        private String name;
        /**
         * The setter keeps the caller's list reference and the getter returns that same reference,
         * so later changes to the list are seen on both sides.
         */
        private List<String> urls;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }

    /**
     * 生命周期
     */
    interface LiveMediaLifecycle extends LiveLifecycle {
    }
}
