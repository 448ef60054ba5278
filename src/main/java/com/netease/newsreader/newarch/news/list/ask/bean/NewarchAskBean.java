/*
 * Mirrors the JSON of the expert column: a top-level data object holds expertList, and each entry
 * is an ExpertBean of read-only fields. parseAsks reads the list through
 * getData().getExpertList(), gives up with null if either level is null, and otherwise hands the
 * list to AskConcernHelper. The field names are the JSON keys, since gson maps by name.
 */
package com.netease.newsreader.newarch.news.list.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 问吧栏目的数据：专家列表中的一位专家
 */
public class NewarchAskBean implements IGsonBean, IPatchBean {

    /**
     * Null when the JSON has no data key, which the ask list treats as no rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        /**
         * Null, not empty, when data has no expertList key.
         */
        private List<ExpertBean> expertList;

        public List<ExpertBean> getExpertList() {
            return expertList;
        }

        public static class ExpertBean implements IGsonBean, IPatchBean {
            /**
             * Each name must match its JSON key exactly, e.g. headpicurl and picurl in lower case,
             * or the value stays unset.
             */
            private String expertId;
            private String name;
            private String alias;
            private String title;
            private String description;
            private String headpicurl;
            private String picurl;
            private String classification;
            private String tags;
            private long createTime;
            /**
             * The numeric fields read 0 when their key is absent, so a missing count looks the
             * same as a real 0.
             */
            private int expertState;
            private int concernCount;
            private int questionCount;

            public String getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getAlias() {
                return alias;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getHeadpicurl() {
                return headpicurl;
            }

            public String getPicurl() {
                return picurl;
            }

            public String getClassification() {
                return classification;
            }

            public String getTags() {
                return tags;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getExpertState() {
                return expertState;
            }

            public int getConcernCount() {
                return concernCount;
            }

            public int getQuestionCount() {
                return questionCount;
            }
        }
    }
}
