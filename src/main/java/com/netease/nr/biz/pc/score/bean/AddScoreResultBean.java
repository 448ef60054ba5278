/*
 * Holds the reply after a task is reported done, which gson parses into an int code, an int count
 * and a nested BeanProfile. Nothing here sets these fields, so they stay at their defaults (0, 0,
 * null) when the reply leaves them out.
 */
package com.netease.nr.biz.pc.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.biz.pc.main.bean.BeanProfile;

/**
 * The answer to a coin task reported done: code 1 is success, profile is the profile after the
 * reward and fulfill the tasks done today.
 */
public class AddScoreResultBean implements IGsonBean, IPatchBean {

    private int code;
    private int fulfill;
    private BeanProfile profile;

    public int getCode() {
        return code;
    }

    public int getFulfill() {
        return fulfill;
    }

    public BeanProfile getProfile() {
        return profile;
    }
}
