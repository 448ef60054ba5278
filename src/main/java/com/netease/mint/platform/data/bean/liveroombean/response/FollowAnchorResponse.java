/*
 * Carries a single FollowAnchorData as eventData, stored by reference. It reads as null until
 * setEventData assigns it; nothing is validated.
 */
package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;

public class FollowAnchorResponse extends BaseBean {
    private FollowAnchorData eventData;

    public FollowAnchorData getEventData() {
        return eventData;
    }

    public void setEventData(FollowAnchorData eventData) {
        this.eventData = eventData;
    }
}
