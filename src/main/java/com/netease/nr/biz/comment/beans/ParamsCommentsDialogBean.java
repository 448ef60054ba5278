/*
 * Describes one action entry in a pop-up action dialog: an action id, its label text, an icon
 * resource id, and whether it can be clicked. The three-argument constructor delegates to the
 * four-argument one with clickable set to true. Only callers that pass false get a disabled entry,
 * and every field stays mutable through its setter.
 */
package com.netease.nr.biz.comment.beans;

import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * 弹出的操作对话框的内容数据
 */
public class ParamsCommentsDialogBean implements IPatchBean, Serializable {
    //文字对应的动作id
    private int actionId;
    //内容
    private String actionString;
    //图标资源id
    private int actionDrawableId;
    //是否可点击
    private boolean clickable;

    public ParamsCommentsDialogBean(int actionId, String actionString, int actionDrawableId) {
        this(actionId, actionString, actionDrawableId, true);
    }

    /**
     * Stores all four values as given; no id is range-checked and the string may be null.
     */
    public ParamsCommentsDialogBean(int actionId, String actionString, int actionDrawableId, boolean clickable) {
        this.actionId = actionId;
        this.actionString = actionString;
        this.actionDrawableId = actionDrawableId;
        this.clickable = clickable;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getActionDrawableId() {
        return actionDrawableId;
    }

    public void setActionDrawableId(int actionDrawableId) {
        this.actionDrawableId = actionDrawableId;
    }

    public String getActionString() {
        return actionString;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
