/*
 * Serializable holder for one floor, with nested holders for the extension, the reward and the
 * device; it computes nothing. Writing a comment out writes its user, extension and device with
 * it, so every object it reaches must be serializable. Numbers default to 0, flags to false, and
 * text and nested beans to null until set. ThumbSupportView draws from supportNum and re-reads it
 * after a vote, and TieRankFragment opens a thread at the commentId of its latest floor.
 */
package com.netease.nr.biz.tie.commentbean;

import java.io.Serializable;

/**
 * One comment of a thread (one floor): its ids, text and time, its writer and the device and extension it came with.
 */
public class CommentSingleBean implements Serializable {

    private String postId;
    /**
     * Kept apart from postId; TieRankFragment passes this one when it opens a thread at a comment.
     */
    private String commentId;
    private String content;
    private String createTime;
    /**
     * Stored as text beside createTime; nothing here parses or compares the two.
     */
    private String fakeTimestamp;
    private int buildLevel;
    /**
     * ThumbSupportView shows exactly this number, so a vote shows in the count only once something
     * calls setSupportNum.
     */
    private int supportNum;
    private int tag;
    private boolean anonymous;
    private boolean contentExpand;
    private boolean report;
    private boolean newCreated;
    private CommentUserBean user;
    private CommentExtBean ext;
    /**
     * Nested holders are stored by reference, so a change made through one getter shows wherever
     * the same comment is held.
     */
    private DeviceInfo deviceInfo;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFakeTimestamp() {
        return fakeTimestamp;
    }

    public void setFakeTimestamp(String fakeTimestamp) {
        this.fakeTimestamp = fakeTimestamp;
    }

    public int getBuildLevel() {
        return buildLevel;
    }

    public void setBuildLevel(int buildLevel) {
        this.buildLevel = buildLevel;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isContentExpand() {
        return contentExpand;
    }

    public void setContentExpand(boolean contentExpand) {
        this.contentExpand = contentExpand;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public void setNewCreated(boolean newCreated) {
        this.newCreated = newCreated;
    }

    public CommentUserBean getUser() {
        return user;
    }

    public void setUser(CommentUserBean user) {
        this.user = user;
    }

    public CommentExtBean getExt() {
        return ext;
    }

    public void setExt(CommentExtBean ext) {
        this.ext = ext;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * An extension of a comment: its type ("gift" for a reward, others flag the comment) and the
     * value that goes with the type.
     */
    public static class CommentExtBean implements Serializable {

        private String type;
        /**
         * Declared as Object, so its real type follows type: reading it as a reward needs a cast,
         * and writing the comment out throws NotSerializableException unless the held object is
         * serializable.
         */
        private Object value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * The reward a "gift" extension carries: the kind of reward and its amount.
     */
    public static class CommentRewardExtBean implements Serializable {

        private String id;
        private int count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * The device a comment was written on.
     */
    public static class DeviceInfo implements Serializable {

        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
