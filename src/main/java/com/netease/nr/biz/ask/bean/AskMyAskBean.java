/*
 * Response for the user's own questions: a list of entries, each pairing the asker's question with
 * the specialist's answer. The nested beans are plain holders with getters and some setters. They
 * let the list show content, names, head pictures, times and counts, and let counts and text be
 * changed in place.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

/**
 * 我的提问：我提的问题，以及专家的回答（未回答时为空）
 */
public class AskMyAskBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    /**
     * Stays null unless set, so an empty response leaves no list to iterate.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry; answer stays null for a question that has no answer yet.
     */
    public static class DataBean implements IGsonBean, IPatchBean {
        private MyQuestionBean question;
        private MyAskAnswerbean answer;

        public MyQuestionBean getQuestion() {
            return question;
        }

        public MyAskAnswerbean getAnswer() {
            return answer;
        }

        /**
         * 问题；name 和 title 是被提问专家的名字和头衔
         */
        public static class MyQuestionBean implements IGsonBean, IPatchBean {
            private String content;
            private String userName;
            private String userHeadPicUrl;
            private String relatedExpertId;
            private String name;
            private String title;

            public String getContent() {
                return content;
            }

            /**
             * Content, name and title can be replaced in place; the userName, userHeadPicUrl and
             * relatedExpertId fields have getters only.
             */
            public void setContent(String content) {
                this.content = content;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserHeadPicUrl() {
                return userHeadPicUrl;
            }

            public String getRelatedExpertId() {
                return relatedExpertId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * The answer: the specialist's name and head picture, the text, a cTime value, and reply
         * and support counts; only the text and the counts have setters.
         */
        public static class MyAskAnswerbean implements IGsonBean, IPatchBean {
            private String specialistName;
            private String specialistHeadPicUrl;
            private String content;
            /**
             * Read through getcTime, a getter named after the field as it stands.
             */
            private long cTime;
            private int replyCount;
            private int supportCount;

            public String getSpecialistName() {
                return specialistName;
            }

            public String getSpecialistHeadPicUrl() {
                return specialistHeadPicUrl;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getcTime() {
                return cTime;
            }

            public int getReplyCount() {
                return replyCount;
            }

            /**
             * The setters let the counts change on the existing object without reloading the list.
             */
            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public int getSupportCount() {
                return supportCount;
            }

            public void setSupportCount(int supportCount) {
                this.supportCount = supportCount;
            }
        }
    }
}
