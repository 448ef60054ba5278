/*
 * Holds one special topic as filled in by the parser, with plain getters for the display fields
 * and getters and setters for the four topic lists. A merging step can read the lists and write
 * the merged result back into the same bean. Nothing here validates or copies: each getter hands
 * out the stored reference, which is null unless the parser or a setter filled it.
 */
package com.netease.newsreader.newarch.news.special.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;
import java.util.List;

/**
 * A special topic as the special api sends it (gson): its name, digest, banner, head pictures, web
 * views and sections. The sections come in four lists that SpecialListHelper merges into topics.
 */
public class SpecialListBean implements IGsonBean, IPatchBean, Serializable {

    private String sid;
    private String sname;
    private String digest;
    private String banner;
    private String lmodify;
    /**
     * Being Serializable, the bean can only be written with Java serialization when the element
     * types of these lists are Serializable as well.
     */
    private List<SpecialCommonBean> headpics;
    private List<SpecialWebviewBean> webviews;
    private List<SpecialTopicBean> topics;
    /**
     * Only the four topic lists have setters, so they are the part that code outside the parser
     * may replace after parsing.
     */
    private List<SpecialTopicBean> topicslatest;
    private List<SpecialTopicBean> topicspatch;
    private List<SpecialTopicBean> topicsplus;

    public String getSname() {
        return sname;
    }

    public String getDigest() {
        return digest;
    }

    public String getBanner() {
        return banner;
    }

    public String getLmodify() {
        return lmodify;
    }

    public List<SpecialCommonBean> getHeadpics() {
        return headpics;
    }

    public List<SpecialWebviewBean> getWebviews() {
        return webviews;
    }

    public List<SpecialTopicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<SpecialTopicBean> topics) {
        this.topics = topics;
    }

    public List<SpecialTopicBean> getTopicslatest() {
        return topicslatest;
    }

    public void setTopicslatest(List<SpecialTopicBean> topicslatest) {
        this.topicslatest = topicslatest;
    }

    public List<SpecialTopicBean> getTopicspatch() {
        return topicspatch;
    }

    public void setTopicspatch(List<SpecialTopicBean> topicspatch) {
        this.topicspatch = topicspatch;
    }

    public List<SpecialTopicBean> getTopicsplus() {
        return topicsplus;
    }

    public void setTopicsplus(List<SpecialTopicBean> topicsplus) {
        this.topicsplus = topicsplus;
    }
}
