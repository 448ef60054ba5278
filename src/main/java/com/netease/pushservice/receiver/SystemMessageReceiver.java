/*
 * Filters incoming broadcasts by a topic type or by a message id, builds an Event from a match
 * through Utils.transformEvent and passes it to the single handler. A receiver is meant to be set
 * up with either a type or an id; when both are set, only the type is used. Anything that fails
 * while building the event is logged and dropped.
 */
package com.netease.pushservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.netease.pushservice.utils.LogUtil;
import com.netease.pushservice.utils.Utils;

import org.json.JSONObject;

/**
 * Turns the push service's broadcasts into events for one handler. With a type set it takes the
 * system broadcasts whose topic is that type; with an id set it takes the acknowledgement whose
 * msgId is that id (topic "domain/type").
 */
public class SystemMessageReceiver extends BroadcastReceiver {
    private static final String LOGTAG = LogUtil.makeLogTag(SystemMessageReceiver.class);

    /**
     * Without a handler every broadcast is ignored, since nothing could take the event.
     */
    private EventHandler handler;
    /**
     * msgId of the one acknowledgement wanted; used only when type is null.
     */
    private String id;
    /**
     * Exact topic of the system broadcasts wanted; checked before id.
     */
    private String type;

    public void setHandler(EventHandler handler) {
        this.handler = handler;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String topic = intent.getStringExtra("topic");
        String message = intent.getStringExtra("message");
        // Broadcasts missing a topic or message carry nothing to match, so they are dropped
        // quietly.
        if (handler == null || topic == null || message == null) {
            return;
        }
        try {
            Event event = null;
            if (type != null) {
                // An exact match: with type "service_connect", only the topic "service_connect"
                // passes, and valueOf turns it into MessageType.service_connect.
                if (type.equals(topic)) {
                    event = Utils.transformEvent(MessageType.valueOf(topic), message);
                }
            } else if (id != null && topic.contains("/")) {
                // Invalid JSON throws here and lands in the catch below, so no event is built.
                String msgId = new JSONObject(message).optString("msgId");
                if (id.equals(msgId)) {
                    // The kind is whatever follows the last slash: "news/ordinaryack" gives
                    // "ordinaryack", and "a/b/bindack" gives "bindack".
                    String msgType = topic.substring(topic.lastIndexOf('/') + 1);
                    // A kind that is not a MessageType name makes valueOf throw, so the broadcast
                    // is logged and skipped.
                    event = Utils.transformEvent(MessageType.valueOf(msgType), message);
                }
            }
            // transformEvent may yield no event, and neither branch sets one when nothing matches.
            if (event != null) {
                handler.processEvent(event);
            }
        } catch (Exception e) {
            LogUtil.e(LOGTAG, "handle system message failed", e);
        }
    }
}
