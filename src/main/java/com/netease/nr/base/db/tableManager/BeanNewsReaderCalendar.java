/*
 * Holds one calendar entry with both a createAt text and a createAtMonthMillis long, all set
 * through plain setters. The two are independent fields: setting createAt never updates
 * createAtMonthMillis, so whoever fills the bean must set both to keep them matching.
 */
package com.netease.nr.base.db.tableManager;

public class BeanNewsReaderCalendar {

    private long ID;
    private String OBJID;
    private String title;
    private String summary;
    /**
     * commentNum and type are text here, unlike in BeanCollect where both are ints, so values
     * moved between the two beans need converting.
     */
    private String commentNum;
    private String type;
    private String skipId;
    private String createAt;
    /**
     * Stays 0 until set.
     */
    private long createAtMonthMillis;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getOBJID() {
        return OBJID;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSkipId() {
        return skipId;
    }

    public void setSkipId(String skipId) {
        this.skipId = skipId;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public long getCreateAtMonthMillis() {
        return createAtMonthMillis;
    }

    public void setCreateAtMonthMillis(long createAtMonthMillis) {
        this.createAtMonthMillis = createAtMonthMillis;
    }
}
