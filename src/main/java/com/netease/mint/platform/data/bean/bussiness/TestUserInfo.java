/*
 * Wraps one TestUser, exposed through getTestUser/setTestUser even though the field is named user.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class TestUserInfo extends BaseBean {
    private TestUser user;

    public TestUser getTestUser() {
        return user;
    }

    public void setTestUser(TestUser testUser) {
        this.user = testUser;
    }

    @Override
    public String toString() {
        // Returns the fixed text testUser == null when no user is set; otherwise it wraps
        // user.toString(), e.g. TestUserInfo{testUser=TestUser{...}}.
        return user == null ? "testUser == null" : "TestUserInfo{" +
                "testUser=" + user.toString() +
                '}';
    }
}
