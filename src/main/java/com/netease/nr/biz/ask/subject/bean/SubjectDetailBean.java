/*
 * Maps the first screen of a subject detail page. data holds the subject and two discussion lists,
 * hotList and latestList, both made of SubjectTalkItemBean. The subject nests its related news, a
 * timeline of news grouped under string keys, and a single RelateExpertBean. The outer bean
 * implements IListBean alongside BaseCodeMsgBean. Every nested class is a plain holder with
 * getters, setters and no checks, so any object or list may be null.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.biz.ask.bean.AskSubjectNewsBean;

import java.util.List;
import java.util.Map;

/**
 * 话题详情首屏：话题信息，以及最热和最新的讨论
 */
public class SubjectDetailBean extends BaseCodeMsgBean implements IGsonBean, IListBean, IPatchBean {

    /**
     * Null until set, so every reader of getData must check it before reaching the subject or the
     * lists.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {
        private SubjectBean subject;
        /**
         * hotList and latestList are separate fields, and either may be null while the other is
         * filled, so each needs its own null check.
         */
        private List<SubjectTalkItemBean> hotList;
        private List<SubjectTalkItemBean> latestList;

        public SubjectBean getSubject() {
            return subject;
        }

        public void setSubject(SubjectBean subject) {
            this.subject = subject;
        }

        public List<SubjectTalkItemBean> getHotList() {
            return hotList;
        }

        public void setHotList(List<SubjectTalkItemBean> hotList) {
            this.hotList = hotList;
        }

        public List<SubjectTalkItemBean> getLatestList() {
            return latestList;
        }

        public void setLatestList(List<SubjectTalkItemBean> latestList) {
            this.latestList = latestList;
        }

        /**
         * 话题；timeline 是按时间分组的相关新闻，relateExpert 是话题关联的问吧专家
         */
        public static class SubjectBean implements IGsonBean, IPatchBean {
            private String subjectId;
            private String name;
            private String alias;
            private String picurl;
            private int talkCount;
            /**
             * An int that reads 0 when absent. No values are defined in this class.
             */
            private int type;
            private List<AskSubjectNewsBean> relatedNews;
            /**
             * A single expert, not a list. It is null until set, so the expert row must check it
             * first.
             */
            private RelateExpertBean relateExpert;
            /**
             * This type is four levels deep: a list of maps, where each key leads to a list of
             * maps whose keys lead to news lists. One news list is reached with
             * timeline.get(i).get(outerKey).get(j).get(innerKey). Any level may be null or short,
             * so each get needs a null or size check.
             */
            private List<Map<String, List<Map<String, List<AskSubjectNewsBean>>>>> timeline;

            public String getSubjectId() {
                return subjectId;
            }

            public void setSubjectId(String subjectId) {
                this.subjectId = subjectId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public int getTalkCount() {
                return talkCount;
            }

            public void setTalkCount(int talkCount) {
                this.talkCount = talkCount;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<AskSubjectNewsBean> getRelatedNews() {
                return relatedNews;
            }

            public void setRelatedNews(List<AskSubjectNewsBean> relatedNews) {
                this.relatedNews = relatedNews;
            }

            public RelateExpertBean getRelateExpert() {
                return relateExpert;
            }

            public void setRelateExpert(RelateExpertBean relateExpert) {
                this.relateExpert = relateExpert;
            }

            public List<Map<String, List<Map<String, List<AskSubjectNewsBean>>>>> getTimeline() {
                return timeline;
            }

            public void setTimeline(List<Map<String, List<Map<String, List<AskSubjectNewsBean>>>>> timeline) {
                this.timeline = timeline;
            }

            /**
             * Carries only these five expert fields as strings. It is a separate class from
             * BaseExpertBean and shares no code with it.
             */
            public static class RelateExpertBean implements IGsonBean, IPatchBean {
                private String expertId;
                private String name;
                private String alias;
                /**
                 * concernCount and expertState are Strings here, unlike the int fields of
                 * BaseExpertBean, so numeric use needs parsing and a missing value is null rather
                 * than 0.
                 */
                private String concernCount;
                private String expertState;

                public String getExpertId() {
                    return expertId;
                }

                public void setExpertId(String expertId) {
                    this.expertId = expertId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
                }

                public String getConcernCount() {
                    return concernCount;
                }

                public void setConcernCount(String concernCount) {
                    this.concernCount = concernCount;
                }

                public String getExpertState() {
                    return expertState;
                }

                public void setExpertState(String expertState) {
                    this.expertState = expertState;
                }
            }
        }
    }
}
