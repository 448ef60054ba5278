/*
 * Holds a topic block of a search result: a list of topic entries plus the values pos, more and
 * nextCursorMark. The block itself is an IChildBean with its own ChildInfo slot. Each ResultEntity
 * is an IListBean, and SearchTopicViewHolder binds it: tid and topic_icons build the icon URL,
 * tname is highlighted, subsNum fills the count text and tid gives the subscribe state.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * Topic (subscription source) block of a search response. pos places the block among the news
 * results; -1 marks the subscribe card.
 */
public class SearchTopicBean implements IChildBean, IGsonBean, IPatchBean {

    /**
     * pos, more and nextCursorMark have getters only, so they keep 0 or null unless something
     * outside these methods fills them.
     */
    private int pos;
    private String more;
    private String nextCursorMark;
    private List<ResultEntity> result;

    public int getPos() {
        return pos;
    }

    public String getMore() {
        return more;
    }

    public String getNextCursorMark() {
        return nextCursorMark;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * Starts null; the two IChildBean methods below only store it and return it.
     */
    private ChildInfo childInfo;

    @Override
    public ChildInfo getChildInfo() {
        return childInfo;
    }

    @Override
    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }

    /**
     * One topic: its id, names, icon and subscriber count.
     */
    public static class ResultEntity implements IListBean, IGsonBean, IPatchBean {

        private String tid;
        private String tname;
        private String ename;
        /**
         * resolveIconUrl in SearchTopicViewHolder combines this value with tid, so the two must
         * belong to the same topic.
         */
        private String topic_icons;
        /**
         * Kept as a String, not a number; SearchTopicViewHolder passes it to the count text as it
         * is, without parsing.
         */
        private String subsNum;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public String getTopic_icons() {
            return topic_icons;
        }

        public void setTopic_icons(String topic_icons) {
            this.topic_icons = topic_icons;
        }

        public String getSubsNum() {
            return subsNum;
        }

        public void setSubsNum(String subsNum) {
            this.subsNum = subsNum;
        }
    }
}
