/*
 * Contract for who enters a chat room and where, with the topic and room packed into one
 * NameCount.
 */
package com.netease.newsreader.newarch.live.studio.data.message;

/**
 * 进入聊天室的用户和目标房间
 */
public interface RoomUser {

    String getUserId();

    String getNickname();

    String getAvatar();

    /**
     * name为话题id，count为房间号
     */
    NameCount getTopic();
}
