/*
 * Holds a list of timed push entries; every field has a getter and no setter, so values only
 * arrive from outside these methods.
 */
package com.netease.nr.biz.push.timed.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 定时推送（唤醒）列表：服务端下发，保存在本地，到点后取出生效的一条显示在通知栏
 */
public class TimedPushBean implements IGsonBean, IPatchBean {

    /**
     * Null when it is not filled, so callers must check it before they iterate.
     */
    private List<WakeupBean> wakeup;

    public List<WakeupBean> getWakeup() {
        return wakeup;
    }

    /**
     * 一条定时推送：生效时间与失效时间（毫秒）之间有效，url 为 wakeup:// 协议
     */
    public static class WakeupBean implements IGsonBean, IPatchBean {

        private String messageId;
        private String title;
        private String summary;
        private String url;
        /**
         * Both times are longs and default to 0 when absent. Checking an entry means comparing a
         * current time against this pair; the class itself does no such check.
         */
        private long effectTime;
        private long invalidTime;

        public String getMessageId() {
            return messageId;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public long getEffectTime() {
            return effectTime;
        }

        public long getInvalidTime() {
            return invalidTime;
        }
    }
}
