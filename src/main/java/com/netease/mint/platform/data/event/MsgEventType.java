package com.netease.mint.platform.data.event;

import java.io.Serializable;

/**
 * Message types sent over the event bus. An enum is serialized by name, so renaming a constant
 * breaks instances already stored or in transit. Adding constants only at the end keeps the
 * ordinal() of existing ones unchanged.
 */
public enum MsgEventType implements Serializable {
    //获取观众端直播间信息成功
    GET_AUDIENCELIVEROOMINFO,
    //无网络
    NET_NO_AVAILABLE,
    //移动网络提示，停止拉流
    MOBILE_NET_STOP_PULL_LIVE_STREAM,
    //确认使用流量，继续拉流
    MOBILE_NET_START_PULL_LIVE_STREAM,
    //拉黑在线观看
    AUDIENCE_FORBID,
    // 主播开播冲突
    ANCHOR_ENTER_CONFLICT_LIVE_ROOM,
    // 网络切换
    LIVE_ROOM_NETWORK_CHANGE,
    // 观众端获取主播头像信息
    AUDIENCE_ENTER_ANCHOR_AVATAR,
    // 直播间云信登录信息
    LIVE_EXCHANGE_YX_LOGIN_INFO,
    // 直播间云信登录成功
    LIVE_ROOM_YX_LOGIN_SUCCESS,
    // 直播间云信登录失败
    LIVE_ROOM_YX_LOGIN_FAIL,
    // 主播关播消息
    ANCHOR_CLOSE_LIVE_ROOM,
    // 送礼
    SEND_GIFT,
    // 聊天
    MSG_CHAT,
    // 主播开播信息
    ANCHOR_ENTER_ROOM_INFO,
    // MINT内部事件总线测试
    MINT_EVENT_TEST,
    // 充值回调
    APP_INVOKER_RECHARGE_NOTIFY,
    // 分享结果回调
    APP_INVOKER_SHARE_NOTIFY,
    APP_INVOKER_SHARE_BEGIN_NOTIFY,
    APP_INVOKER_SHARE_WEIBO_NOTIFY,
    PREVIEW_SHARE,
    PREVIEW_UPDATE_COVER,
    HAS_UNREAD_MSG,
    VIDEO_RELEASE_END,

    // 跳转直播动作
    LIVE_HOME,
    // video 暂停
    LIVE_VIDEO_PAUSE,
    // video start
    LIVE_VIDEO_START,
    // 切换直播间
    CHANGE_LIVE_ROOM,
    // video 首次渲染出画面
    FIRST_VIDEO_RENDERED,
    PAGEROUTEMESSAGE,


    LOGINPOPUPWINDOWDISMISS,
    GOTOLOGIN,

    LOGINPOPUPWINDOWDSHOW


}
