/*
 * Pairs a tag name with its code, and both have only getters. checked starts false and has a
 * setter, so selection is the only state that changes after parsing.
 */
package com.netease.nr.biz.fb.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 反馈类型标签：显示名与提交的代码；checked 为界面上的选中状态
 */
public class FeedBackTypeBean implements IGsonBean, IPatchBean {

    private String tagName;
    private String tagCode;
    private boolean checked;

    public String getTagName() {
        return tagName;
    }

    public String getTagCode() {
        return tagCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
