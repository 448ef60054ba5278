/*
 * Holds four plain properties (followStatus, followUserId, code and message), each with a getter
 * and setter and no other logic, and is typed as a Gson and patch bean.
 */
package com.netease.nr.biz.pc.commentfollow.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class FollowResultBean implements IGsonBean, IPatchBean {

    private int followStatus;
    /**
     * Stored as an int, unlike the String follow user id that the recommend adapter reads from its
     * beans.
     */
    private int followUserId;
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(int followUserId) {
        this.followUserId = followUserId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
