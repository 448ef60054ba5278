/*
 * Extends LiveRoomInfo for the audience side by adding a UserEnterData event and an int
 * login-notice time to the inherited room, anchor, announcement and pull URL.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.nim.socketdata.business.UserEnterData;

public class AudienceLiveRoomInfo extends LiveRoomInfo{
    private UserEnterData eventData;
    private int loginNoticeTime;

    public UserEnterData getEventData() {
        return eventData;
    }

    public void setEventData(UserEnterData eventData) {
        this.eventData = eventData;
    }

    public int getLoginNoticeTime() {
        return loginNoticeTime;
    }

    public void setLoginNoticeTime(int loginNoticeTime) {
        this.loginNoticeTime = loginNoticeTime;
    }
}
