/*
 * Holds the account fields, which are set only through setters. Nothing in the class reads them
 * back, so the values leave it only when its fields are serialized. Strings not set stay null and
 * both flags stay false.
 */
package com.netease.newsreader.sdkevent.bean;

/**
 * The signed-in account as handed to an embedded SDK, written as JSON.
 */
public class AccountInfo {

    private String account;
    private boolean auth;
    private String avatar;
    private String initId;
    private String initKey;
    private String nickName;
    private String token;
    private boolean vip;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInitId(String initId) {
        this.initId = initId;
    }

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
