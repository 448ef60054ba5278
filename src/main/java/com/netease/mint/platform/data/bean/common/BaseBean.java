/*
 * Base class for server reply beans such as LiveRoomList and GiftListBean, so every reply gives
 * callers the same code and msg pair.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 200 表示成功，msg 为服务器的说明
 */
public class BaseBean implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
