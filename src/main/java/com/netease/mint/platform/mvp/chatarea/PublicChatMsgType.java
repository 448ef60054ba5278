/*
 * Tells system messages apart from ordinary messages in the public chat.
 */
package com.netease.mint.platform.mvp.chatarea;

public enum PublicChatMsgType {
  SYSTEM_MSG, //系统消息
  COMMON_MSG; //普通消息
}
