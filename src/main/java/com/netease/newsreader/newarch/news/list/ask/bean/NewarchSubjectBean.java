/*
 * Gson-readable beans for a topic list response: the outer bean holds data, whose subjectList
 * holds one SubjectBean per topic, each with its talk pictures, a related expert and a list of
 * talk entries. The classes only have getters, so every value comes from parsing. Any field
 * missing from the JSON stays null for strings, objects and lists, or 0 for numbers.
 */
package com.netease.newsreader.newarch.news.list.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 话题栏目的数据：话题列表中的一个话题，带讨论里的图片、关联专家和几条讨论内容
 */
public class NewarchSubjectBean implements IGsonBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        /**
         * Null when the response has no subjectList, so check it before iterating.
         */
        private List<SubjectBean> subjectList;

        public List<SubjectBean> getSubjectList() {
            return subjectList;
        }

        public static class SubjectBean implements IGsonBean, IPatchBean {
            private String subjectId;
            private String name;
            private String alias;
            private String classification;
            /**
             * updateTime is kept as the string the JSON gives, while createTime is a number;
             * neither is converted here.
             */
            private String updateTime;
            private long createTime;
            private int type;
            private int talkCount;
            private int concernCount;
            /**
             * Null when the response carries no pictures for this topic.
             */
            private List<String> talkPicture;
            /**
             * Null when the topic has no related expert in the response.
             */
            private RelateExpertBean relateExpert;
            private List<TalkContentBean> talkContent;

            public String getSubjectId() {
                return subjectId;
            }

            public String getName() {
                return name;
            }

            public String getAlias() {
                return alias;
            }

            public String getClassification() {
                return classification;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getType() {
                return type;
            }

            public int getTalkCount() {
                return talkCount;
            }

            public int getConcernCount() {
                return concernCount;
            }

            public List<String> getTalkPicture() {
                return talkPicture;
            }

            public RelateExpertBean getRelateExpert() {
                return relateExpert;
            }

            public List<TalkContentBean> getTalkContent() {
                return talkContent;
            }

            /**
             * 话题关联的专家，原样存成 JSON，列表里再读出其 id 和名称
             */
            public static class RelateExpertBean implements IGsonBean, IPatchBean {
                private String expertId;
                private String name;
                private String alias;
                /**
                 * This concernCount is a String, unlike the int concernCount of SubjectBean, so
                 * the two can't be compared without parsing.
                 */
                private String concernCount;
                private String expertState;

                public String getExpertId() {
                    return expertId;
                }

                public String getAlias() {
                    return alias;
                }
            }

            /**
             * 一条讨论的内容，原样存成 JSON
             */
            public static class TalkContentBean implements IGsonBean, IPatchBean {
                /**
                 * Has no getters; its two fields are only filled by parsing.
                 */
                private String userName;
                private String content;
            }
        }
    }
}
