/*
 * Fixed RoomUser: the topic, user id, nickname and avatar are set once in the constructor and only
 * returned afterwards, with no checks, so nulls pass straight through to callers.
 */
package com.netease.newsreader.newarch.live.studio.data.message;

/**
 * 聊天室请求用的用户参数，构造后不再改变
 */
public class RoomRequestParams implements RoomUser {

    private NameCount topic;
    private String userId;
    private String nickname;
    private String avatar;

    public RoomRequestParams(NameCount topic, String userId, String nickname, String avatar) {
        this.topic = topic;
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public NameCount getTopic() {
        return topic;
    }
}
