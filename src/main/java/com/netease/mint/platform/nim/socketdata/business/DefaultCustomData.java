/*
 * Fallback socket message for types with no own handling; it keeps only the text, and nothing here
 * sets it.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 没有专门处理的消息类型，只保留文字
 */
public class DefaultCustomData extends BaseSocketData {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
