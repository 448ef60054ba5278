/*
 * Models a response whose data holds an expert plus two lists of AskDetailItemBean, hot and
 * latest, alongside BaseCodeMsgBean's code and message. The expert is an ExpertBean, which adds a
 * list of related AskSubjectNewsBean to the fields of BaseExpertBean. Every class here is a plain
 * holder: each getter returns its field as stored, so the expert or either list is null until set.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

public class AskDetailBean extends BaseCodeMsgBean implements IGsonBean, IListBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {
        private ExpertBean expert;
        /**
         * hotList and latestList share one item type, AskDetailItemBean.
         */
        private List<AskDetailItemBean> hotList;
        private List<AskDetailItemBean> latestList;

        public ExpertBean getExpert() {
            return expert;
        }

        public void setExpert(ExpertBean expert) {
            this.expert = expert;
        }

        public List<AskDetailItemBean> getHotList() {
            return hotList;
        }

        public void setHotList(List<AskDetailItemBean> hotList) {
            this.hotList = hotList;
        }

        public List<AskDetailItemBean> getLatestList() {
            return latestList;
        }

        public void setLatestList(List<AskDetailItemBean> latestList) {
            this.latestList = latestList;
        }

        /**
         * Adds only relatedNews; every other expert field comes from BaseExpertBean.
         */
        public static class ExpertBean extends BaseExpertBean implements IGsonBean, IPatchBean {
            private List<AskSubjectNewsBean> relatedNews;

            public List<AskSubjectNewsBean> getRelatedNews() {
                return relatedNews;
            }

            public void setRelatedNews(List<AskSubjectNewsBean> relatedNews) {
                this.relatedNews = relatedNews;
            }
        }

    }

}
