/*
 * Response wrapper for the message list. It extends BaseCodeMsgBean, and data holds the messages
 * in order. Each DataBean pairs the sender and the message text with refContent and refPicUrl and
 * with a forward target. Readers choose the row layout from type and the screen to open from
 * forward and forwardType.
 */
package com.netease.nr.biz.ask.message;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

/**
 * 我的消息：别人对我的讨论或提问的回复和点赞
 */
public class SubjectMessageBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条消息；type 4 是点赞，5 是回复（0 按 5 处理）。forward 是点开后要打开的讨论或回答的 id，
     * forwardType 0、1 打开讨论详情，2、3 打开回答详情
     */
    public static class DataBean implements IGsonBean, IPatchBean {
        /**
         * An int that reads 0 when absent, which the rule above handles like 5, so a message with
         * no type shows as a reply.
         */
        private int type;
        private String content;
        private String senderName;
        private String senderHeadPicUrl;
        private long time;
        private String refContent;
        private String refPicUrl;
        private String forward;
        /**
         * Also reads 0 when absent, which places a message with no forwardType in the
         * discussion-detail group.
         */
        private int forwardType;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderHeadPicUrl() {
            return senderHeadPicUrl;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getRefContent() {
            return refContent;
        }

        public String getRefPicUrl() {
            return refPicUrl;
        }

        public String getForward() {
            return forward;
        }

        public int getForwardType() {
            return forwardType;
        }
    }
}
