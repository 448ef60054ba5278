/*
 * Models one recommendation response as two lists of the same nested SubscriptionBean type, so
 * banner entries and ordinary recommendations share every field and differ only in which list they
 * arrive in and in the banner flag. Both lists and every field are plain mutable values with no
 * defaults, so either list may be null when the data omits it.
 */
package com.netease.nr.biz.subscribe.recommend.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 每日推荐订阅：顶部 banner 列表和推荐列表
 */
public class BeanRecommendSubscription implements IGsonBean, IPatchBean {

    /**
     * Either list stays null, not empty, when the parsed data lacks it, so callers must check
     * before iterating.
     */
    private List<SubscriptionBean> bannerlist;
    private List<SubscriptionBean> recommendlist;

    public List<SubscriptionBean> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<SubscriptionBean> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public List<SubscriptionBean> getRecommendlist() {
        return recommendlist;
    }

    public void setRecommendlist(List<SubscriptionBean> recommendlist) {
        this.recommendlist = recommendlist;
    }

    /**
     * 一个推荐的订阅源和它推荐的一篇文章；banner 为 "1" 表示来自 banner 列表，fromID 是请求它的栏目 id
     */
    public static class SubscriptionBean implements IGsonBean, IPatchBean {
        /**
         * Every field is a String, counts included, so subnum arrives as text and any arithmetic
         * on it must parse it first; banner is compared as text too, not as a boolean.
         */
        private String tid;
        private String tname;
        private String ename;
        private String subnum;
        private String alias;
        private String docid;
        private String title;
        private String imgsrc;
        private String digest;
        private String banner;
        private String topic_icons;
        /**
         * Named in camel case unlike topic_icons, so under name-based JSON mapping it matches only
         * a key spelled fromID; it carries no annotation to say otherwise.
         */
        private String fromID;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getSubnum() {
            return subnum;
        }

        public void setSubnum(String subnum) {
            this.subnum = subnum;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgsrc() {
            return imgsrc;
        }

        public void setImgsrc(String imgsrc) {
            this.imgsrc = imgsrc;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getTopic_icons() {
            return topic_icons;
        }

        public void setTopic_icons(String topic_icons) {
            this.topic_icons = topic_icons;
        }

        public String getFromID() {
            return fromID;
        }

        public void setFromID(String fromID) {
            this.fromID = fromID;
        }
    }
}
