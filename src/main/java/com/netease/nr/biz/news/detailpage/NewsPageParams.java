/*
 * Holds the values for opening the article detail page as final fields, filled once from a
 * builder. Only docId goes through the builder's constructor; every other value is optional and
 * set through chained setters. NewsPageActivity.createIntentWithParams copies these getters into
 * the launch Bundle and rejects params whose docId is empty.
 */
package com.netease.nr.biz.news.detailpage;

import android.os.Bundle;

/**
 * 文章详情页参数
 * 使用建造者模式创建参数
 *
 */
public class NewsPageParams {

    private final String tid;
    private final String docId;
    private final boolean fromAd;
    private final String lastModify;
    private final Bundle otherBundle;
    private final String replyCount;

    /**
     * Fields are copied from the builder at build time, so later setter calls on the same builder
     * do not affect params already built. otherBundle is assigned by reference.
     */
    private NewsPageParams(NewsPageParamsBuilder builder) {
       this.tid = builder.tid;
       this.docId = builder.docId;
       this.fromAd = builder.fromAd;
       this.lastModify = builder.lastModify;
       this.otherBundle = builder.otherBundle;
       this.replyCount = builder.replyCount;
    }

    public String getDocId() {
        return docId;
    }

    public String getTid() {
        return tid;
    }

    public String getLastModify() {
        return lastModify;
    }

    public String getReplyCount() {
        return replyCount;
    }


    public boolean isFromAd() {
        return fromAd;
    }

    public Bundle getOtherBundle() {
        return otherBundle;
    }

    public static class NewsPageParamsBuilder {
        private String docId;
        private String tid;
        private String lastModify;
        private String replyCount;
        private boolean fromAd;
        private Bundle otherBundle;

        /**
         * 构造方法
         * @param docId docId不可为空
         */
        public NewsPageParamsBuilder(String docId) {
            // Nothing here checks docId; an empty one only shows up when createIntentWithParams
            // returns null.
            this.docId = docId;
        }

        public NewsPageParamsBuilder setTid(String tid) {
            this.tid = tid;
            return this;
        }
        public NewsPageParamsBuilder setLastModify(String lastModify) {
            this.lastModify = lastModify;
            return this;
        }
        public NewsPageParamsBuilder setReplyCount(String replyCount) {
            this.replyCount = replyCount;
            return this;
        }
        public NewsPageParamsBuilder setFromAd(boolean fromAd) {
            this.fromAd = fromAd;
            return this;
        }
        public NewsPageParamsBuilder setOtherBundle(Bundle otherBundle) {
            this.otherBundle = otherBundle;
            return this;
        }
        /**
         * Strings and otherBundle left unset stay null, and fromAd stays false.
         */
        public NewsPageParams build() {
            return new NewsPageParams(this);
        }
    }
}
