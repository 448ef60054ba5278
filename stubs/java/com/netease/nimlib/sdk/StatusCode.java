/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the login state of
 * this client.
 */
package com.netease.nimlib.sdk;

public enum StatusCode {
    /**
     * This stub has fewer states than the SDK's StatusCode, which also has states such as
     * NET_BROKEN and FORBIDDEN.
     */
    UNLOGIN,
    LOGINING,
    LOGINED,
    KICKOUT,
    PWD_ERROR;

    /** True for states after which the client does not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
