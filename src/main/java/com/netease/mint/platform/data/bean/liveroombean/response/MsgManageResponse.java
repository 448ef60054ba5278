/*
 * Holds a single MsgManageData in eventData. The getter returns exactly what the setter stored, or
 * null if it was never called.
 */
package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;

public class MsgManageResponse extends BaseBean {
    private MsgManageData eventData;

    public MsgManageData getEventData() {
        return eventData;
    }

    public void setEventData(MsgManageData eventData) {
        this.eventData = eventData;
    }
}
