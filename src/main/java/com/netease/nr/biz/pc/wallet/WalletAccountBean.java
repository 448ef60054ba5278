/*
 * Gson data holder for the wallet-account response: a state string and a nested DataBean with the
 * app and order platform ids, the platform signature with its expiry time, and a client timestamp.
 * MyWalletFragment's onWalletAccount receives the DataBean and passes it to
 * EpayHelper.submitPlatformSign.
 */
package com.netease.nr.biz.pc.wallet;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class WalletAccountBean implements IGsonBean, IPatchBean {
    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String with a plain getter and setter and no checks; a key missing from the
     * JSON leaves its field null, and the strings are passed on unparsed.
     */
    public static class DataBean implements IGsonBean, IPatchBean {
        private String appPlatformId;
        private String orderPlatformId;
        private String platformSign;
        private String platformSignExpireTime;
        private String clientTimeStamp;

        public String getAppPlatformId() {
            return appPlatformId;
        }

        public void setAppPlatformId(String appPlatformId) {
            this.appPlatformId = appPlatformId;
        }

        public String getOrderPlatformId() {
            return orderPlatformId;
        }

        public void setOrderPlatformId(String orderPlatformId) {
            this.orderPlatformId = orderPlatformId;
        }

        public String getPlatformSign() {
            return platformSign;
        }

        public void setPlatformSign(String platformSign) {
            this.platformSign = platformSign;
        }

        public String getPlatformSignExpireTime() {
            return platformSignExpireTime;
        }

        public void setPlatformSignExpireTime(String platformSignExpireTime) {
            this.platformSignExpireTime = platformSignExpireTime;
        }

        public String getClientTimeStamp() {
            return clientTimeStamp;
        }

        public void setClientTimeStamp(String clientTimeStamp) {
            this.clientTimeStamp = clientTimeStamp;
        }
    }
}
