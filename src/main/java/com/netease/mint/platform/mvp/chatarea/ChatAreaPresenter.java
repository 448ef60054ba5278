/*
 * Links the chat area's view to a MessageListController and to the chat send request. The
 * constructor finds the message RecyclerView and builds the controller with the user-click
 * callback. The show methods wrap room events or text into lines for the controller. sendMessage
 * posts through NetworkApi, adds the message the server returns and reports the outcome through
 * the callback. release marks the presenter released and drops the controller and activity. After
 * that, late network callbacks neither touch the list nor call the callback.
 */
package com.netease.mint.platform.mvp.chatarea;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.ChatMsgResponse;
import com.netease.mint.platform.data.event.CustomAttachmentEvent;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;

/**
 * 聊天区：显示公告、进场、关注、管理等消息，并发送聊天消息。
 * 发出的消息由服务器接收，服务器返回的这条消息随即显示在聊天区。
 */
public class ChatAreaPresenter {
    private Activity activity;
    private MessageListController messageListController;
    /**
     * Set once by release and never reset, so a released presenter stays inert for responses still
     * in flight.
     */
    private boolean released;

    public ChatAreaPresenter(Activity activity, View contentView, Callback<User> userCallback) {
        this.activity = activity;
        RecyclerView list = (RecyclerView) contentView.findViewById(R.id.mint_chat_message_list);
        messageListController = new MessageListController(activity, list, userCallback);
    }

    public MessageListController getMessageListController() {
        return messageListController;
    }

    public void showAnnouncement(String announcement) {
        if (messageListController != null) {
            // The announcement is formatted into a string resource and added as a system line; the
            // null check covers calls after release.
            messageListController.addSystemMessage(activity.getString(R.string.mint_announcement, announcement));
        }
    }

    public void showUserEnter(UserEnterData data) {
        if (messageListController != null) {
            messageListController.addMessage(new CustomAttachmentEvent(data, CustomAttachmentType.user_enter));
        }
    }

    public void showFollowAnchor(FollowAnchorData data) {
        if (messageListController != null) {
            messageListController.addMessage(new CustomAttachmentEvent(data, CustomAttachmentType.msg_follow));
        }
    }

    public void showManageMessage(MsgManageData data) {
        if (messageListController != null) {
            // A manage message becomes a system line holding its msg text.
            messageListController.addManageMessage(data);
        }
    }

    /**
     * Sends the text to the room; the callback gets true, or false with the reason to show.
     */
    public void sendMessage(final String roomId, String text, int msgType, final SimpleCallback callback) {
        NetworkApi.sendChatMessage(roomId, text, msgType, new ResponseCallback<ChatMsgResponse>() {
            @Override
            public void onSuccess(ChatMsgResponse response) {
                // Checked first because release clears activity, which the failure branch needs
                // for getString.
                if (released) {
                    return;
                }
                if (response == null || response.getCode() != 200) {
                    // A null response reports the generic send-failure string; any non-200 code
                    // reports the server's own message.
                    callback.onResult(false, response == null ? activity.getString(R.string.mint_send_msg_fail) : response.getMsg());
                    return;
                }
                // The line is added only from the event data the server returns, so a message
                // appears only after the server accepts it. Missing event data is still reported
                // as success.
                if (response.getEventData() != null && messageListController != null) {
                    messageListController.addMessage(new CustomAttachmentEvent(response.getEventData(), CustomAttachmentType.msg_chat));
                }
                callback.onResult(true, null);
            }

            @Override
            public void onFailure(String message, int code) {
                // Failures that arrive after release are dropped silently.
                if (!released) {
                    callback.onResult(false, message);
                }
            }
        });
    }

    public void release() {
        released = true;
        if (messageListController != null) {
            // The lines are cleared before the controller is dropped, so the adapter empties the
            // visible list.
            messageListController.clear();
            messageListController = null;
        }
        activity = null;
    }
}
