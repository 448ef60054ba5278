/*
 * Holds one record of twelve values: a long ID and eleven strings, among them a set id, cover
 * addresses, a set name, a picture count, a date and a reply count, all kept as text. Each value
 * is read and written directly through its accessors, with no checks or conversion. Numbers such
 * as imgSum and replyNum therefore reach callers exactly as they were set, and every string is
 * null until set.
 */
package com.netease.nr.base.db.tableManager;

public class BeanphotoRelative {

    /**
     * This is the one numeric value. It is 0 until setID(long) is called, unlike the string
     * values, which start null.
     */
    private long ID;
    private String column;
    /**
     * This is written by setSetID, not by setID(long); setID(long) writes the long ID field, so
     * the two similar names reach different fields.
     */
    private String setID;
    private String clientCover;
    private String clientCoverNew;
    private String multiCover;
    private String setName;
    /**
     * This is a count held as text, so callers must parse it themselves, and it may be null or not
     * a number.
     */
    private String imgSum;
    private String date;
    private String replyNum;
    private String primarySetId;
    private String isLoadMoreTag;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getSetID() {
        return setID;
    }

    public void setSetID(String setID) {
        this.setID = setID;
    }

    public String getClientCover() {
        return clientCover;
    }

    public void setClientCover(String clientCover) {
        this.clientCover = clientCover;
    }

    public String getClientCoverNew() {
        return clientCoverNew;
    }

    public void setClientCoverNew(String clientCoverNew) {
        this.clientCoverNew = clientCoverNew;
    }

    public void setMultiCover(String multiCover) {
        this.multiCover = multiCover;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getImgSum() {
        return imgSum;
    }

    public void setImgSum(String imgSum) {
        this.imgSum = imgSum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getPrimarySetId() {
        return primarySetId;
    }

    public void setPrimarySetId(String primarySetId) {
        this.primarySetId = primarySetId;
    }

    public String getIsLoadMoreTag() {
        return isLoadMoreTag;
    }

    public void setIsLoadMoreTag(String isLoadMoreTag) {
        this.isLoadMoreTag = isLoadMoreTag;
    }
}
