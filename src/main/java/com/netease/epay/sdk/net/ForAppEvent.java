package com.netease.epay.sdk.net;

import com.netease.epay.sdk.event.EpayEvent;

public class ForAppEvent extends EpayEvent {

    /**
     * Fingerprint query results added on top of the common event fields.
     */
    public boolean isCanShow;//指纹支付开关是否开启
    public boolean isOpened;//此用户是否已开启指纹支付
    public boolean isCanSet;//用户是否可以自主修改支付密码

}
