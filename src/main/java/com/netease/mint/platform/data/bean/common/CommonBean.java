/*
 * A reply with only a result code and a message; it declares BaseBean's fields itself rather than
 * extending it, so it is not a BaseBean.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 只有结果码与说明的接口返回
 */
public class CommonBean implements Serializable {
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
