/*
 * Holds one follow entry that pairs loginUserId with followUserId, together with a nickname, a
 * picture link, auth and vip texts, and counters. All fields are plain and mutable: the ids and
 * texts start as null and the counters as 0. Nothing keeps them in step with each other or with
 * any other record.
 */
package com.netease.nr.base.db.tableManager;

public class BeanCommentFollow {

    private long ID;
    /**
     * equals is not overridden, so equality is object identity, and two beans with the same pair
     * of user ids are still different objects in a set or in a list search.
     */
    private String loginUserId;
    private String followUserId;
    private int userType;
    private String nicknameLetter;
    private String headPicLink;
    private String nickName;
    /**
     * commentCount, followCount, followerCount and feedCount are plain ints. They are stored as
     * given and never recomputed, so they can go stale, or negative if a caller sets them so.
     */
    private int commentCount;
    private int followCount;
    private int followerCount;
    private int feedCount;
    private String authInfo;
    private String vipInfo;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNicknameLetter() {
        return nicknameLetter;
    }

    public void setNicknameLetter(String nicknameLetter) {
        this.nicknameLetter = nicknameLetter;
    }

    public String getHeadPicLink() {
        return headPicLink;
    }

    public void setHeadPicLink(String headPicLink) {
        this.headPicLink = headPicLink;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }
}
