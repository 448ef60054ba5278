/*
 * Holds one collect record as plain mutable fields that are filled through setters, with no
 * checking or conversion. commentNum and type are ints that default to 0. Flags such as isChecked
 * and isDelete, and the time createAt, are kept as the text they were set to. The id field is a
 * long that starts at 0 until it is set.
 */
package com.netease.nr.base.db.tableManager;

public class BeanCollect {

    /**
     * The field is a lower-case id, unlike the upper-case ID in most of the sibling beans, so its
     * accessors are getId and setId.
     */
    private long id;
    private String path;
    private String imageLocal;
    private String imageChannel;
    private String imageSet;
    private String imagePicNum;
    private String iconUrl;
    private String OBJID;
    private String title;
    private String summary;
    private int commentNum;
    /**
     * type is an int with 0 as its default, so a bean whose type was never set cannot be told from
     * one that was set to 0.
     */
    private int type;
    private String createAt;
    /**
     * isChecked and isDelete are strings, not booleans, so any test on them must compare text, and
     * null means they were never set.
     */
    private String isChecked;
    private String isDelete;
    private String commentBoardId;
    private String commentPostId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public String getImageChannel() {
        return imageChannel;
    }

    public void setImageChannel(String imageChannel) {
        this.imageChannel = imageChannel;
    }

    public String getImageSet() {
        return imageSet;
    }

    public void setImageSet(String imageSet) {
        this.imageSet = imageSet;
    }

    public void setImagePicNum(String imagePicNum) {
        this.imagePicNum = imagePicNum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setCommentBoardId(String commentBoardId) {
        this.commentBoardId = commentBoardId;
    }

    public String getCommentPostId() {
        return commentPostId;
    }

    public void setCommentPostId(String commentPostId) {
        this.commentPostId = commentPostId;
    }
}
