/*
 * Models the draw reply as a status flag, an error pair and a nested prize bean. Only the inner
 * DataBean is Serializable, so only it can travel in a Bundle or Intent, while the outer bean
 * stays in memory.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * Answer of the red packet draw: ret tells success, errcode/errmsg the failure, data the prize.
 */
public class LotteryPacketBean implements IGsonBean, IPatchBean {

    private boolean ret;
    /**
     * Reads 0 when the key is absent, so it is read together with ret and not on its own.
     */
    private int errcode;
    private String errmsg;
    private DataBean data;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The prize: type 1 a cash packet (cash, prizeName), 2 a coupon shown as a picture (image);
     * memo is the note under it. Handed to PacketDialog as a Serializable argument.
     */
    public static class DataBean implements IGsonBean, IPatchBean, Serializable {

        /**
         * An int that reads 0 when the key is missing, which matches neither 1 nor 2.
         */
        private int type;
        private String memo;
        /**
         * Text, not a number, so it is shown as the reply gives it, with no rounding or currency
         * format applied here.
         */
        private String cash;
        private String prizeName;
        private String image;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
