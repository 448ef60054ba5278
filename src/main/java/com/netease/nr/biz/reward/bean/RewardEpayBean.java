/*
 * Wraps the one value the order reply carries, the wallet order id, in a nested data bean that
 * Gson fills.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Answer of the order request for a diamond pack: data holds the wallet order id.
 */
public class RewardEpayBean implements IGsonBean, IPatchBean {

    /**
     * Null when the reply has no data object; then there is no order id to pay with.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        private String wybOrderId;

        public String getWybOrderId() {
            return wybOrderId;
        }

        public void setWybOrderId(String wybOrderId) {
            this.wybOrderId = wybOrderId;
        }
    }
}
