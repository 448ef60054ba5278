/*
 * Lists the custom message types a chat-room attachment can declare in its type field.
 */
package com.netease.mint.platform.nim.socketdata.base;

public enum CustomAttachmentType {

    /**
     * The parser looks a type up with valueOf, so the incoming type string must equal a constant's
     * name exactly, including case; each constant's msgType here holds the same text.
     */
    msg_level_up("msg_level_up"),
    task_update("task_update"),
    msg_online_gift("msg_online_gift"),
    item_guard("item_guard"),
    msg_p2p("msg_p2p"),
    msg_chat("msg_chat"),  //普通文本消息
    msg_gift("msg_gift"),   //礼物消息
    msg_like("msg_like"),
    msg_manage("msg_manage"),
    msg_follow("msg_follow"),
    user_enter("user_enter"),
    user_exit("user_exit"),
    user_update("user_update"),
    user_rank_change("user_rank_change"),
    contribution_change("contribution_change"),  //本场贡献
    contribution_rank("contribution_rank"),
    live_update("live_update"),
    live_user_list("live_user_list"),
    live_refresh_pull("live_refresh_pull"),
    anchor_exit("anchor_exit"),   //主播退出消息
    msg_share("msg_share"),
    anchor_link_mic("anchor_link_mic"),
    anchor_lianmai_no("anchor_lianmai_no"),
    pk_update("pk_update"),

    msg_global("msg_global"),  //平台广播

    anchor_warning("anchor_warning"),//警告消息
    anchor_notify("anchor_notify");


    /**
     * Wire form of the type, set once in the constructor.
     */
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    CustomAttachmentType(String msgType) {
        this.msgType = msgType;
    }

}
