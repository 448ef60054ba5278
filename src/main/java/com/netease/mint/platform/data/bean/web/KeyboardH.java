/*
 * Holds the keyboard height sent to a web page; only a setter exists.
 */
package com.netease.mint.platform.data.bean.web;

/**
 * 通知网页的键盘高度变化
 */
public class KeyboardH {
    private int height;

    public void setHeight(int height) {
        this.height = height;
    }
}
