/*
 * One page of live rooms from the server, with code and msg inherited from BaseBean and the rooms
 * held in dataList.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;

import java.util.List;

/**
 * 直播间列表的一页
 */
public class LiveRoomList extends BaseBean {
    private List<Room> dataList;

    public List<Room> getDataList() {
        return dataList;
    }

    public void setDataList(List<Room> dataList) {
        this.dataList = dataList;
    }
}
