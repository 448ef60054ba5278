/*
 * Carries the outcome of a follow request: which user, whether that user is now followed, and the
 * socket message to show in chat. All three are plain mutable fields with no checks.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;

/**
 * 关注结果：被关注的用户、关注后的状态，以及要在聊天区显示的关注消息
 */
public class FollowCallBackInfo {
    private String userId;
    private boolean hasFollowed;
    private FollowAnchorData followAnchorData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public FollowAnchorData getFollowAnchorData() {
        return followAnchorData;
    }

    public void setFollowAnchorData(FollowAnchorData followAnchorData) {
        this.followAnchorData = followAnchorData;
    }
}
