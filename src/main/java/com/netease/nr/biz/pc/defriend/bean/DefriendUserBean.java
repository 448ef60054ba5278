package com.netease.nr.biz.pc.defriend.bean;

import java.io.Serializable;

/**
 * A user this account has blocked, with the time it was blocked.
 */
public class DefriendUserBean implements Serializable {

    private String userId;
    private String avatar;
    private String nickName;
    private String defriendCreateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDefriendCreateTime() {
        return defriendCreateTime;
    }

    public void setDefriendCreateTime(String defriendCreateTime) {
        this.defriendCreateTime = defriendCreateTime;
    }
}
