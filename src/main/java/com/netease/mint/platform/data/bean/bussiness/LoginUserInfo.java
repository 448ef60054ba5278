/*
 * Pairs the logged-in User with a yunxinToken string, using plain accessors.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.User;

public class LoginUserInfo extends BaseBean {
    private User user;
    private String yunxinToken;

    /**
     * The fully qualified name refers to the same User type imported above.
     */
    public com.netease.mint.platform.data.bean.common.User getUser() {
        return user;
    }

    public void setUser(com.netease.mint.platform.data.bean.common.User user) {
        this.user = user;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }
}
