/*
 * Holds a star ranking as gson or deserialization fills it: a round name, an int list type, start
 * and end dates kept as raw strings, and the ordered list of StarListEntity. It implements
 * IEntranceOtherBean and Serializable rather than IGsonBean. It has no setters, so callers only
 * read it.
 */
package com.netease.nr.biz.pc.skin.bean;

import com.netease.newsreader.newarch.bean.IEntranceOtherBean;

import java.io.Serializable;
import java.util.List;

/**
 * The star ranking of one round: the round's dates, the kind of list (1 or another) and its stars
 * in order.
 */
public class TopStarBean implements IEntranceOtherBean, Serializable {

    private String roundName;
    private int listType;
    private String startDate;
    private String endDate;
    private List<StarListEntity> starList;

    public String getRoundName() {
        return roundName;
    }

    public int getListType() {
        return listType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<StarListEntity> getStarList() {
        return starList;
    }

    /**
     * Each star has a name and a head, both plain strings that stay null when absent; it is only
     * Serializable.
     */
    public static class StarListEntity implements Serializable {

        private String name;
        private String head;

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }
    }
}
