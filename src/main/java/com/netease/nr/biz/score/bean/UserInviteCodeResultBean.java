/*
 * Gson fills the single inviteCode field from the reply; there is no setter, so the code is read
 * as received.
 */
package com.netease.nr.biz.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The user's own invite code.
 */
public class UserInviteCodeResultBean implements IGsonBean, IPatchBean {

    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }
}
