/*
 * A Serializable user summary for lists: id, nickname, avatar, intro and wealth level, each with a
 * plain getter and setter and no checks.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 列表中显示的用户摘要
 */
public class SimpleUser implements Serializable {
    private String userId;
    private String nick;
    private String avatar;
    private String intro;
    /**
     * Stays 0 when the reply leaves it out, since Gson keeps the field default.
     */
    private int wealthLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }
}
