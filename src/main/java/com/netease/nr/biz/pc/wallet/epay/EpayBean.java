/*
 * Carries one payment order's values as strings: the platform sign and its expiry time, the
 * platform id, the platform time, the order id and the order amount. It is a plain holder with a
 * getter and a setter for each field, and it implements IGsonBean and IPatchBean. EpayHelper.pay
 * passes the sign, expiry, id and time to resetPlatformSession and copies the order id into the
 * payment SDK's AppParams.
 */
package com.netease.nr.biz.pc.wallet.epay;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class EpayBean implements IGsonBean, IPatchBean {

    private String platformSign;
    private String orderId;
    private String orderAmount;
    private String platformId;
    private String platformTime;
    private String platformSignExpireTime;

    public String getPlatformSign() {
        return platformSign;
    }

    public void setPlatformSign(String platformSign) {
        this.platformSign = platformSign;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(String platformTime) {
        this.platformTime = platformTime;
    }

    public String getPlatformSignExpireTime() {
        return platformSignExpireTime;
    }

    public void setPlatformSignExpireTime(String platformSignExpireTime) {
        this.platformSignExpireTime = platformSignExpireTime;
    }
}
