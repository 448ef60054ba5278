/*
 * Data holder for a socket payload built on BaseSocketData. It carries the stopped session's info,
 * an integer exit type, a message text and two separate recommendation collections. Getters and
 * setters neither check nor copy, so any field left unset reads back as null or 0.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.common.HomeData;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播主动退出后收到该消息
 */

public class AnchorExitData extends BaseSocketData {
    private AnchorStopPlayBean liveInfo;
    private ArrayList<Room> recommendList;
    private int exitType;
    private String msg;
    /**
     * This list is kept apart from recommendList; nothing here keeps the two in step, so either
     * may be null while the other is filled.
     */
    private List<HomeData> recommendItems;//新推荐数据

    public ArrayList<Room> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<Room> recommendList) {
        this.recommendList = recommendList;
    }

    public int getExitType() {
        return exitType;
    }

    public void setExitType(int exitType) {
        this.exitType = exitType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AnchorStopPlayBean getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(AnchorStopPlayBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public List<HomeData> getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(List<HomeData> recommendItems) {
        this.recommendItems = recommendItems;
    }
}
