/*
 * Wraps a room's user list as an ArrayList of SimpleUser. The setter keeps the given list by
 * reference, and the list is null until set.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.SimpleUser;

import java.util.ArrayList;

public class LiveRoomUserListInfo extends BaseBean {
    private ArrayList<SimpleUser> userList;

    public ArrayList<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<SimpleUser> userList) {
        this.userList = userList;
    }
}
