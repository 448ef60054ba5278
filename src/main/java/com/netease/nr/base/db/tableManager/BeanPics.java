/*
 * Holds one picture set entry: ids for the set, board and doc, a channel, a date, a name and
 * cover, an ad URL, and a JSON text field. Every value is stored as given. The JSON field is kept
 * as a raw string and is never parsed here, so a caller must parse it itself.
 */
package com.netease.nr.base.db.tableManager;

public class BeanPics {

    private long ID;
    private String setId;
    private String channel;
    /**
     * Named JSON in capitals, so the accessors are getJSON and setJSON. It can hold any text,
     * whether valid JSON or not.
     */
    private String JSON;
    /**
     * date is text with no format enforced.
     */
    private String date;
    private String boardId;
    private String docId;
    private String setName;
    private String cover;
    private String mcClientAdUrl;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getJSON() {
        return JSON;
    }

    public void setJSON(String JSON) {
        this.JSON = JSON;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMcClientAdUrl() {
        return mcClientAdUrl;
    }

    public void setMcClientAdUrl(String mcClientAdUrl) {
        this.mcClientAdUrl = mcClientAdUrl;
    }
}
