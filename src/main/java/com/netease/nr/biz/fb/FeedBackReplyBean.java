/*
 * Holds the reply-check response. code is a string here, unlike the int codes of the other
 * feedback beans, so it is compared as text, as in "1".
 */
package com.netease.nr.biz.fb;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 反馈回复查询的结果：code 为 "1" 时 fdReplyList 为各反馈的新回复
 */
public class FeedBackReplyBean implements IGsonBean, IPatchBean {

    private String code;
    private List<FdReplyListBean> fdReplyList;

    public String getCode() {
        return code;
    }

    public List<FdReplyListBean> getFdReplyList() {
        return fdReplyList;
    }

    /**
     * 一条回复：反馈 id、回复时间（yyyy-MM-dd HH:mm:ss）与内容
     */
    public static class FdReplyListBean implements IGsonBean, IPatchBean {

        /**
         * fid links a reply to its feedback, t is the reply time and c is the text. All three are
         * strings, and the time is not parsed here.
         */
        private String fid;
        private String t;
        private String c;

        public String getFid() {
            return fid;
        }

        public String getT() {
            return t;
        }

        public String getC() {
            return c;
        }
    }
}
