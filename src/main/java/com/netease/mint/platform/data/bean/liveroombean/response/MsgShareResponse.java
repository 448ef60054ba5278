/*
 * Wraps one MsgShareData in eventData, kept by reference with no copy, check or default, so it is
 * null until set.
 */
package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.nim.socketdata.business.MsgShareData;

public class MsgShareResponse extends BaseBean {

    private MsgShareData eventData;

    public MsgShareData getEventData() {
        return eventData;
    }

    public void setEventData(MsgShareData eventData) {
        this.eventData = eventData;
    }
}
