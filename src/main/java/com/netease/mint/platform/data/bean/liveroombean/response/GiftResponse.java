/*
 * Wraps one GiftData in eventData. The value is null until set and is returned as the same
 * reference that was passed in.
 */
package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.nim.socketdata.business.GiftData;

public class GiftResponse extends BaseBean {
    private GiftData eventData;

    public GiftData getEventData() {
        return eventData;
    }

    public void setEventData(GiftData eventData) {
        this.eventData = eventData;
    }
}
