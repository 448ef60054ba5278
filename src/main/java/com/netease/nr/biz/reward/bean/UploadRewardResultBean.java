/*
 * Holds the result of a reward upload: a status code and message, separate diamond counts for iOS
 * and Android, a gold coin count, and the lottery page address and prompt text. It has no logic of
 * its own; every field is a plain property with a matching getter and setter.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class UploadRewardResultBean implements IGsonBean,IPatchBean {
    private int code;
    private String msg;
    /**
     * The two diamond counts are stored and exposed independently, so callers choose which
     * platform's value to read.
     */
    private int diamondIos;
    private int diamondAndroid;
    private int goldcoin;
    private String lottery_url;//抽奖页地址
    private String lottery_msg;//抽奖提示语

    /**
     * The lottery accessors keep the underscored field names in their method names.
     */
    public String getLottery_url() {
        return lottery_url;
    }

    public void setLottery_url(String lottery_url) {
        this.lottery_url = lottery_url;
    }

    public String getLottery_msg() {
        return lottery_msg;
    }

    public void setLottery_msg(String lottery_msg) {
        this.lottery_msg = lottery_msg;
    }

    public int getDiamondIos() {
        return diamondIos;
    }

    public void setDiamondIos(int diamondIos) {
        this.diamondIos = diamondIos;
    }

    public int getGoldcoin() {
        return this.goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDiamondAndroid() {
        return diamondAndroid;
    }

    public void setDiamondAndroid(int diamondAndroid) {
        this.diamondAndroid = diamondAndroid;
    }
}
