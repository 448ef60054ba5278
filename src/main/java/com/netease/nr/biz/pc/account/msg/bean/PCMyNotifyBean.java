package com.netease.nr.biz.pc.account.msg.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The message centre's answer: the unread counts (all messages, and the replies among them), the
 * bubbles that pop up over the tab bar, and a page of the messages themselves.
 */
public class PCMyNotifyBean implements IGsonBean, IPatchBean {

    private int unreadCount;
    private int replyUnreadCount;
    private List<BubbleListBean> bubbleList;
    private List<MessageBean> messageList;

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getReplyUnreadCount() {
        return replyUnreadCount;
    }

    public List<BubbleListBean> getBubbleList() {
        return bubbleList;
    }

    public List<MessageBean> getMessageList() {
        return messageList;
    }

    /**
     * A short message shown once in the pop-up over the tab bar.
     */
    public static class BubbleListBean implements IGsonBean, IPatchBean {
        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * One message of the list; url is the page it opens, if any.
     */
    public static class MessageBean implements IGsonBean, IPatchBean {
        private String id;
        private String title;
        private String content;
        private String time;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }
    }
}
