/*
 * Socket payload holding an online count and a list of users. The count is stored on its own, so
 * it need not equal userList.size(), and both read back as 0 and null until set.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.util.ArrayList;

/**
 * 查看观众列表
 */

public class LiveUserListData extends BaseSocketData{
    private int onlineCount;
    private ArrayList<SimpleUser> userList;

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public ArrayList<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<SimpleUser> userList) {
        this.userList = userList;
    }
}
