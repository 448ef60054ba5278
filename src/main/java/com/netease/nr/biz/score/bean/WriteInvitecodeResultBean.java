/*
 * Parses one task row into two text fields, title and done.
 */
package com.netease.nr.biz.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One coin task of the invite page: its title and whether it is done ("1").
 */
public class WriteInvitecodeResultBean implements IGsonBean, IPatchBean {

    private String title;
    /**
     * Compared as text, so null or any value other than "1" means not done.
     */
    private String done;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDone() {
        return done;
    }
}
