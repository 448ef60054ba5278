/*
 * Finishes attachment parsing. dispatcherAttachmentMsg picks the data class for the message type
 * through getBaseSocketData, which deserializes the data text with one shared Gson via parseMsg.
 * It then posts the result as a CustomAttachmentEvent on the default EventBus and returns it to
 * the SDK. getBaseSocketData and parseMsg are static and can be called without posting an event.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.google.gson.Gson;
import com.netease.mint.platform.data.event.CustomAttachmentEvent;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.nim.socketdata.business.ContributionChangeData;
import com.netease.mint.platform.nim.socketdata.business.DefaultCustomData;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.ItemGuardData;
import com.netease.mint.platform.nim.socketdata.business.LiveUserListData;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.MsgShareData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.mint.platform.nim.socketdata.business.UserRankChangeData;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import de.greenrobot.event.EventBus;

/**
 * 收到信息后,解析被派发在这里
 */
public class MintCustomDataParser extends MintBaseCustomDataParser {

    /**
     * Gson instances can be shared across threads, so one serves every parseMsg call.
     */
    public static Gson gson = new Gson();


    @Override
    protected MsgAttachment dispatcherAttachmentMsg(CustomAttachmentType customAttachmentType
            , String data) {

        // Both guards make the method return null without posting; a null type would otherwise
        // make the switch in getBaseSocketData throw.
        if (StringUtils.isEmpty(data) || customAttachmentType == null) {
            return null;
        }
        MsgAttachment msg = getBaseSocketData(customAttachmentType, data);
        // Nothing is posted when decoding fails; the cast back to BaseSocketData holds because
        // getBaseSocketData returns only that type.
        if (msg != null) {
            CustomAttachmentEvent customAttachmentEvent
                    = new CustomAttachmentEvent((BaseSocketData) msg, customAttachmentType);
            EventBus.getDefault().post(customAttachmentEvent);
        }
        return msg;
    }


    public static BaseSocketData getBaseSocketData(CustomAttachmentType customAttachmentType
            , String data) {
        BaseSocketData msg = null;

        // anchor_warning shares MsgManageData with msg_manage. Every type without its own case,
        // such as msg_like or pk_update, is read as DefaultCustomData, so each known type yields
        // an attachment when its text is valid JSON for the class.
        switch (customAttachmentType) {
            case anchor_exit:
                msg = parseMsg(data, AnchorExitData.class);
                break;
            case msg_gift:
                msg = parseMsg(data, GiftData.class);
                break;
            case msg_chat:
                msg = parseMsg(data, MessageChatData.class);
                break;
            case live_user_list:
                msg = parseMsg(data, LiveUserListData.class);
                break;
            case msg_manage:
                msg = parseMsg(data, MsgManageData.class);
                break;
            case contribution_change:
                msg = parseMsg(data, ContributionChangeData.class);
                break;
            case user_enter:
                msg = parseMsg(data, UserEnterData.class);
                break;
            case user_rank_change:
                msg = parseMsg(data, UserRankChangeData.class);
                break;
            case msg_follow:
                msg = parseMsg(data, FollowAnchorData.class);
                break;
            case msg_share:
                msg = parseMsg(data, MsgShareData.class);
                break;
            case anchor_warning:
                msg = parseMsg(data, MsgManageData.class);
                break;
            case item_guard:
                msg = parseMsg(data, ItemGuardData.class);
                break;
            default:
                msg = parseMsg(data, DefaultCustomData.class);
                break;
        }

        return msg;
    }

    /**
     * Returns null for empty text, or when Gson throws on malformed JSON or a field of the wrong
     * shape after printing the stack trace; callers treat null as no attachment.
     */
    public static <T extends MsgAttachment> T parseMsg(String jsonStr, Class<T> objectClass) {
        try {
            if (StringUtils.isNotEmpty(jsonStr)) {
                return gson.fromJson(jsonStr, objectClass);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
