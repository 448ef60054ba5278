/*
 * Models a response whose data holds three lists: experts reusing NewarchAskBean's ExpertBean,
 * subjects reusing NewarchSubjectBean's SubjectBean, and recommended entries as the local
 * RecomendBean. Each list is null until set. RecomendBean is a flat holder of an id, name, head
 * picture URL, an int type and two counts. Its getCommonCount is an extra read of talkCount rather
 * than a separate value.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchAskBean;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchSubjectBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

public class AskMyFollowBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {
        /**
         * Element types come from the list-screen beans, so these entries have the same shape as
         * the experts and subjects used there.
         */
        private List<NewarchAskBean.DataBean.ExpertBean> expertList;
        private List<NewarchSubjectBean.DataBean.SubjectBean> subjectList;
        /**
         * The field name keeps the lowercase recomendlist spelling, and its accessors follow it.
         */
        private List<RecomendBean> recomendlist;

        public List<NewarchAskBean.DataBean.ExpertBean> getExpertList() {
            return expertList;
        }

        public void setExpertList(List<NewarchAskBean.DataBean.ExpertBean> expertList) {
            this.expertList = expertList;
        }

        public List<NewarchSubjectBean.DataBean.SubjectBean> getSubjectList() {
            return subjectList;
        }

        public void setSubjectList(List<NewarchSubjectBean.DataBean.SubjectBean> subjectList) {
            this.subjectList = subjectList;
        }

        public List<RecomendBean> getRecomendlist() {
            return recomendlist;
        }

        public void setRecomendlist(List<RecomendBean> recomendlist) {
            this.recomendlist = recomendlist;
        }

        /**
         * One recommended entry: strings stay null and counts stay 0 until set.
         */
        public static class RecomendBean implements IGsonBean, IPatchBean{

            private String id;
            private String name;
            private String headpicurl;
            /**
             * Stored as a plain int with no checks or fixed range here.
             */
            private int type;
            private int talkCount;
            private int concernCount;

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

            public void setHeadpicurl(String headpicurl) {
                this.headpicurl = headpicurl;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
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

            /**
             * Returns talkCount, the same value as getTalkCount, and never concernCount. With
             * talkCount 12 and concernCount 30 it returns 12.
             */
            public int getCommonCount() {
                return talkCount;
            }
        }
    }

}
