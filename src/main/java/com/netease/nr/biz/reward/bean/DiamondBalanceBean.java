/*
 * Holds a balance answer: a status code, a message and a nested result with the item count, each
 * with a plain getter and setter.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The user's diamond balance: status 1 is success, message tells the failure.
 */
public class DiamondBalanceBean implements IGsonBean, IPatchBean {

    /**
     * An int with default 0, so an answer that never set it reads as 0, not 1.
     */
    private int status;
    private String message;
    /**
     * Null when the answer has no result, so getResult() must be checked before getItemCount().
     */
    private ResultEntity result;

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

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity implements IGsonBean, IPatchBean {

        private int itemCount;

        public int getItemCount() {
            return itemCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }
    }
}
