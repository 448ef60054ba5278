/*
 * Holds the star entries of a search result. Each ResultEntity carries its own display values and
 * also implements IChildBean, so it holds a ChildInfo slot that list code can set and read back.
 * The outer bean only stores the list and adds no logic around it.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * Star billboard block of a search response.
 */
public class SearchStarBean implements IGsonBean, IPatchBean {

    /**
     * Null until it is set; setResult stores the given list as it is, without checks.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One star: id, head image, name, rank, summary and whether the user has voted (voteFlag).
     */
    public static class ResultEntity implements IChildBean, IGsonBean, IPatchBean {

        private String id;
        private String head;
        private String name;
        /**
         * rank and voteFlag have getters but no setters here, so each keeps the int default 0
         * unless something outside these methods fills it.
         */
        private int rank;
        private String summary;
        private int voteFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRank() {
            return rank;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getVoteFlag() {
            return voteFlag;
        }

        /**
         * Not part of the star's own data: it exists for the IChildBean contract. setChildInfo
         * stores the object as given and getChildInfo returns it unchanged, and it starts null.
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
    }
}
