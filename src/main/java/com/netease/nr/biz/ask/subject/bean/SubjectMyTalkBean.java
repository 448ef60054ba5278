/*
 * Response for the list of my own discussions. data holds one DataBean per discussion, in order.
 * Each entry repeats the talk fields of SubjectTalkItemBean (ids, subject name, content, pictures,
 * ext size, counts and cTime) and adds auditState. It is a separate class with its own ExtBean,
 * though, so showing an entry through talk-item code means copying values field by field.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

/**
 * 我在各话题下发表的讨论
 */
public class SubjectMyTalkBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条讨论；auditState 是它的审核状态
     */
    public static class DataBean implements IGsonBean, IPatchBean {
        private String talkId;
        private String subjectId;
        private String subjectName;
        private String content;
        /**
         * picurl is null until set and may hold any number of urls. ext holds the picture width
         * and height, and both read 0 when absent, so a reader must treat 0 as unknown before
         * working out a ratio. For example, a width of 0 gives a height-to-width ratio with a
         * division by zero.
         */
        private List<String> picurl;
        private ExtBean ext;
        /**
         * A long with no unit stated here. It reads 0 when absent.
         */
        private long cTime;
        private int discussCount;
        private int supportCount;
        /**
         * A plain int with no values defined in this class. 0 is also what it reads when the field
         * is missing.
         */
        private int auditState;

        public String getTalkId() {
            return talkId;
        }

        public void setTalkId(String talkId) {
            this.talkId = talkId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPicurl() {
            return picurl;
        }

        public void setPicurl(List<String> picurl) {
            this.picurl = picurl;
        }

        public ExtBean getExt() {
            return ext;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        public long getCTime() {
            return cTime;
        }

        public void setCTime(long cTime) {
            this.cTime = cTime;
        }

        public int getDiscussCount() {
            return discussCount;
        }

        public void setDiscussCount(int discussCount) {
            this.discussCount = discussCount;
        }

        public int getSupportCount() {
            return supportCount;
        }

        public void setSupportCount(int supportCount) {
            this.supportCount = supportCount;
        }

        public int getAuditState() {
            return auditState;
        }

        public void setAuditState(int auditState) {
            this.auditState = auditState;
        }

        /**
         * Not the same class as SubjectTalkItemBean.ExtBean, though both hold picWidth and
         * picHeight. Values cannot be assigned across without copying each field.
         */
        public static class ExtBean implements IGsonBean, IPatchBean {
            private int picWidth;
            private int picHeight;

            public int getPicWidth() {
                return picWidth;
            }

            public void setPicWidth(int picWidth) {
                this.picWidth = picWidth;
            }

            public int getPicHeight() {
                return picHeight;
            }

            public void setPicHeight(int picHeight) {
                this.picHeight = picHeight;
            }
        }
    }
}
