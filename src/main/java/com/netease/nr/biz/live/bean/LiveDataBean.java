/*
 * Holds one live page response. Only messages has a setter, so the message list can be replaced
 * after parsing while sports and the videos stay as parsed.
 */
package com.netease.nr.biz.live.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 直播整页数据（旧版解析）：消息、赛事和视频
 */
public class LiveDataBean implements IGsonBean, IPatchBean {

    private List<LiveMessageBean> messages;
    private LiveSportsBean sports;
    private VideoBean video;
    /**
     * video and multiVideo are separate fields, so a page may carry one stream, a list of them,
     * both or neither.
     */
    private List<VideoBean> multiVideo;

    public List<LiveMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<LiveMessageBean> messages) {
        this.messages = messages;
    }

    public LiveSportsBean getSports() {
        return sports;
    }

    public VideoBean getVideo() {
        return video;
    }

    public List<VideoBean> getMultiVideo() {
        return multiVideo;
    }

    public static class VideoBean implements IGsonBean, IPatchBean {
        /**
         * videoFull is the only field of a video entry.
         */
        private String videoFull;

        public String getVideoFull() {
            return videoFull;
        }
    }
}
