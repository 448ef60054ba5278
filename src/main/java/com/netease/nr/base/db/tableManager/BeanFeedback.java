/*
 * Holds one feedback entry: an int id, a fid string, a time as a long, the content and reply texts
 * and a read value, all set and read directly with no checks.
 */
package com.netease.nr.base.db.tableManager;

public class BeanFeedback {

    private int id;
    private String fid;
    private long time;
    private String content;
    private String reply;
    /**
     * read is an int rather than a boolean, so callers compare it with a number, and it is 0 until
     * set.
     */
    private int read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
