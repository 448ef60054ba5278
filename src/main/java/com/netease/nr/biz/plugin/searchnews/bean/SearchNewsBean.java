/*
 * Holds a page of news search results as gson fills it: the query id, the cursor for the next page
 * and a list of ResultEntity. Each ResultEntity carries its own qId besides the outer one. Each
 * also implements IChildBean, so a grouped list can attach a ChildInfo to it.
 */
package com.netease.nr.biz.plugin.searchnews.bean;

import com.netease.newsreader.newarch.base.list.group.IChildBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * News block of a search response: the query id, the cursor of the next page and the results.
 */
public class SearchNewsBean implements IGsonBean, IPatchBean {

    /**
     * Separate from each ResultEntity's qId; setting one does not change the others.
     */
    private String qId;
    /**
     * No setter, so only the parsed reply gives it a value; it is null when absent.
     */
    private String nextCursorMark;
    private List<ResultEntity> result;

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }

    public String getNextCursorMark() {
        return nextCursorMark;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Replaces the list by reference. getResult returns that same list, so edits through either
     * reference show in both.
     */
    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One news result; the title marks the matched words with em tags.
     */
    public static class ResultEntity implements IChildBean, IGsonBean, IPatchBean {

        private String qId;
        private String docid;
        private String title;
        private String source;
        private String ptime;
        /**
         * skipType and skipID are kept as the raw strings of the reply, and this class never
         * checks that they agree.
         */
        private String skipType;
        private String skipID;
        private String imgType;
        private String tag;
        /**
         * imgurl is a list of strings and imgsum a separate int. Nothing here ties the two
         * together, so imgsum may differ from the list's size.
         */
        private List<String> imgurl;
        /**
         * Ints default to 0 when absent from the reply, so a real 0 cannot be told apart from a
         * missing count.
         */
        private int imgsum;
        private int replyCount;

        public String getqId() {
            return qId;
        }

        public void setqId(String qId) {
            this.qId = qId;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPtime() {
            return ptime;
        }

        public void setPtime(String ptime) {
            this.ptime = ptime;
        }

        public String getSkipType() {
            return skipType;
        }

        public void setSkipType(String skipType) {
            this.skipType = skipType;
        }

        public String getSkipID() {
            return skipID;
        }

        public void setSkipID(String skipID) {
            this.skipID = skipID;
        }

        public String getImgType() {
            return imgType;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<String> getImgurl() {
            return imgurl;
        }

        public void setImgurl(List<String> imgurl) {
            this.imgurl = imgurl;
        }

        public int getImgsum() {
            return imgsum;
        }

        public void setImgsum(int imgsum) {
            this.imgsum = imgsum;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        /**
         * Stored by setChildInfo and returned unchanged by getChildInfo; it is null until set.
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
