/*
 * Gson bean answering a chat room route request, also used as event data: the room and user the
 * server assigned plus the latest messages. UserInfo has only getters, so its room number, topic
 * id and user id come from JSON alone.
 */
package com.netease.newsreader.newarch.live.studio.data.bean;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * 聊天室路由：分配到的房间和用户，以及最近的聊天消息；code为"1"时成功
 */
public class ChatRoomRouteData implements IEventData, IGsonBean {

    private String code;
    private UserInfo userInfo;
    private List<ChatRoomMessage> messages;

    public String getCode() {
        return code;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public static class UserInfo implements IGsonBean, IPatchBean {
        private int roomId;
        private String topicId;
        private String userId;

        public int getRoomId() {
            return roomId;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
