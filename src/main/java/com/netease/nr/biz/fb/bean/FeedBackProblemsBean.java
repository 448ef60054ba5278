/*
 * Holds the FAQ response as a tree: a list of topics, each with a name and a list of questions,
 * plus a banner. Every level has setters, so the tree can be edited after parsing. Any list may be
 * null when the response leaves it out.
 */
package com.netease.nr.biz.fb.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 常见问题：按主题分组的问题与答案页面，以及顶部横幅
 */
public class FeedBackProblemsBean implements IGsonBean, IPatchBean {

    /**
     * A List keeps the order of topics as received, and a null or empty list means there are no
     * topics to show.
     */
    private List<FeedbackBean> feedback;
    private BannerBean banner;

    public List<FeedbackBean> getFeedback() {
        return feedback;
    }

    public void setFeedback(List<FeedbackBean> feedback) {
        this.feedback = feedback;
    }

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    /**
     * 常见问题页顶部的横幅
     */
    public static class BannerBean implements IGsonBean, IPatchBean {
    }

    /**
     * 一个主题及其下的问题
     */
    public static class FeedbackBean implements IGsonBean, IPatchBean {

        /**
         * name labels the topic, and list holds its questions in the order received; either one
         * may be null.
         */
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一个问题：描述与答案页面地址
         */
        public static class ListBean implements IGsonBean, IPatchBean {

            /**
             * id has a getter but no setter, so unlike description and answerurl it always keeps
             * its parsed value.
             */
            private int id;
            private String description;
            private String answerurl;

            public int getId() {
                return id;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAnswerurl() {
                return answerurl;
            }

            public void setAnswerurl(String answerurl) {
                this.answerurl = answerurl;
            }
        }
    }
}
