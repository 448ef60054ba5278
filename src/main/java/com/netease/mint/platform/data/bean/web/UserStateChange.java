/*
 * Public fields set directly, as FollowManager does: the user id and whether that user is
 * followed.
 */
package com.netease.mint.platform.data.bean.web;

/**
 * 网页通知的用户关注状态变化
 */
public class UserStateChange {
    public String userId;
    public boolean follow;
}
