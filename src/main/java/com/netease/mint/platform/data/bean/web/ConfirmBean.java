/*
 * Confirm dialog a web page asks for: its title and the button labels, in the given order.
 */
package com.netease.mint.platform.data.bean.web;

import java.util.List;

/**
 * 网页要求显示的确认框：标题与最多两个按钮的文字
 */
public class ConfirmBean {
    private String title;
    private List<String> btns;

    public String getTitle() {
        return title;
    }

    public List<String> getBtns() {
        return btns;
    }
}
