/*
 * Parses the pack list reply: a status code and a message at the top, and a list of packs that
 * Gson reads from the short keys a, p and b.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The diamond packs on sale: status 1 is success, message tells the failure.
 */
public class RewardEpayListBean implements IGsonBean, IPatchBean {

    /**
     * Reads 0 when the key is absent, which is not the success value 1.
     */
    private int status;
    private String message;
    /**
     * Null when the key is missing; an empty list means there are no packs.
     */
    private List<ResultEntity> result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One pack: a diamonds, p its price text, b the pack id handed to the wallet.
     */
    public static class ResultEntity implements IGsonBean, IPatchBean {

        /**
         * The diamond count is an int, while p stays text, so the price is shown as given.
         */
        private int a;
        private String p;
        private String b;

        public int getA() {
            return a;
        }

        public void setA(int a) {
            this.a = a;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }
    }
}
