/*
 * Holds a Gson-parsed reply on two levels: an outer ret flag and a nested DataBean with the draw
 * flag and the ad's text, picture and size strings. Both levels are plain mutable beans with no
 * logic of their own.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * Answer of the share lottery check: whether the share may draw a red packet, with the ad shown on the scratch card.
 */
public class LotteryEnableBean implements IGsonBean, IPatchBean {

    /**
     * Outer flag of the reply; data can still be null when the JSON has no data object, so callers
     * check it before reading DataBean.
     */
    private boolean ret;
    private DataBean data;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        /**
         * Reads false when the key is absent, since Gson leaves a missing boolean at its Java
         * default.
         */
        private boolean lottery;
        private String ad_text;
        private String ad_image;
        /**
         * Kept as the raw string from the reply; nothing here parses it into a width or a height.
         */
        private String adsize;

        public boolean isLottery() {
            return lottery;
        }

        public void setLottery(boolean lottery) {
            this.lottery = lottery;
        }

        public String getAd_text() {
            return ad_text;
        }

        public void setAd_text(String ad_text) {
            this.ad_text = ad_text;
        }

        public String getAd_image() {
            return ad_image;
        }

        public void setAd_image(String ad_image) {
            this.ad_image = ad_image;
        }

        public String getAdsize() {
            return adsize;
        }

        public void setAdsize(String adsize) {
            this.adsize = adsize;
        }
    }
}
