/*
 * Holds the account data returned by login: the accid, tokens, user id, first-login and
 * phone-bound flags, and a cookie name, value and URS token. Callers fill it through setters and
 * read it through getters, and toString gives a partial dump for logging. It extends BaseBean and
 * is marked Serializable.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.io.Serializable;

/**
 * @描述: 用户Bean
 */
public class AccessTokenBean extends BaseBean implements Serializable{
    private String accid;

    /**
     * This one field backs two accessor pairs, isIsFirstLogin/setIsFirstLogin and
     * isFirstLogin/setFirstLogin, so a write through either pair is seen through both getters.
     */
    private boolean isFirstLogin;

    private String token;

    private String userId;

    private String yunxinToken;

    private boolean isBindPhone;

    /**
     * cookieName, cookie and ursToken have accessors but are left out of toString, so log lines
     * built from it never show these three values.
     */
    private String cookieName;
    private String cookie;
    private String ursToken;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public boolean isIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }

    /**
     * Returns the same field as isIsFirstLogin, so the two getters always agree.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUrsToken() {
        return ursToken;
    }

    public void setUrsToken(String ursToken) {
        this.ursToken = ursToken;
    }

    @Override
    public String toString() {
        // Prints six of the nine fields; a null String field prints as the text null inside
        // quotes.
        return "AccessTokenBean{" +
                "accid='" + accid + '\'' +
                ", isFirstLogin=" + isFirstLogin +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", yunxinToken='" + yunxinToken + '\'' +
                ", isBindPhone=" + isBindPhone +
                '}';
    }
}
