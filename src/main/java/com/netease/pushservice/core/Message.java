/*
 * Pairs a topic string with a JSON message body. Two Messages are equal when their bodies share
 * msgId and user. The topic plays no part, so equality treats the same body under different topics
 * as one message.
 */
package com.netease.pushservice.core;

import com.netease.pushservice.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    private static final String LOGTAG = LogUtil.makeLogTag(Message.class);
    private String topic;
    private JSONObject msg;

    public Message(String topic, JSONObject msg) {
        super();
        this.topic = topic;
        this.msg = msg;
    }

    /**
     * @return the topic
     */
    protected String getTopic() {
        return topic;
    }

    /**
     * @param topic the topic to set
     */
    protected void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * @return the msg
     */
    protected JSONObject getMsg() {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    protected void setMsg(JSONObject msg) {
        this.msg = msg;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        // A missing user counts as the empty string: {msgId:7} equals {msgId:7,user:""} but not
        // {msgId:7,user:"a"}. If either body lacks msgId, getString throws JSONException, which is
        // logged and yields false. A non-Message argument also gives false.
        if (o instanceof Message) {
            JSONObject msg2 = ((Message) o).getMsg();
            JSONObject msg1 = this.getMsg();
            try {
                String msgId1 = msg1.getString("msgId");
                String user1 = "";
                if (msg1.has("user")) {
                    user1 = msg1.getString("user");
                }
                String msgId2 = msg2.getString("msgId");
                String user2 = "";
                if (msg2.has("user")) {
                    user2 = msg2.getString("user");
                }
                return msgId1.equals(msgId2) && user1.equals(user2);
            } catch (JSONException e) {
                LogUtil.e(LOGTAG, "transform to json failed --> exception ", e);
                return false;
            }
        }
        return false;
    }
}
