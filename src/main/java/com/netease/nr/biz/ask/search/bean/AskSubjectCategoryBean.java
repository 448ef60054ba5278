/*
 * Response for the category pages. data is an ordered list of categories, and each category has an
 * id, a name and its own list of entries. DataBean and ListBean are Serializable, so one category
 * and its entries can be written without the outer response, which is not Serializable. ListBean
 * extends CategoryRightListBean, so the same entries can be passed to code written against that
 * type.
 */
package com.netease.nr.biz.ask.search.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 找问吧、找话题页的分类：每个分类（左侧）下的专家或话题（右侧）
 */
public class AskSubjectCategoryBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One left-hand category. Its list is null until set, so readers check it before taking its
     * size.
     */
    public static class DataBean implements IGsonBean, IPatchBean, Serializable {
        /**
         * Both nested classes fix their serialVersionUID so serialized copies stay readable after
         * compatible changes.
         */
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        /**
         * The element type must stay Serializable, or writing a DataBean with a non-empty list
         * fails with NotSerializableException.
         */
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
         * 一位专家（id 以 EX 开头）或一个话题（id 以 SJ 开头）
         */
        public static class ListBean extends CategoryRightListBean implements IGsonBean, IPatchBean, Serializable {
            private static final long serialVersionUID = 1L;
            private String id;
            private String name;
            private String headpicurl;
            /**
             * talkCount, concernCount and questionCount are ints that read 0 when absent, so a
             * real 0 cannot be told apart from a missing value.
             */
            private int talkCount;
            private int concernCount;
            private int questionCount;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHeadpicurl() {
                return headpicurl;
            }

            public int getTalkCount() {
                return talkCount;
            }

            public void setTalkCount(int talkCount) {
                this.talkCount = talkCount;
            }

            public int getConcernCount() {
                return concernCount;
            }

            public void setConcernCount(int concernCount) {
                this.concernCount = concernCount;
            }

            public int getQuestionCount() {
                return questionCount;
            }

            public void setQuestionCount(int questionCount) {
                this.questionCount = questionCount;
            }
        }
    }
}
