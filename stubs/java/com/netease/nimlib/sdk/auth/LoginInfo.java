/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the account and
 * token a client logs in with.
 */
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
