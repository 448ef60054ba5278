/*
 * Response holder for the my-coins page, keeping the coin, cash and apprentice counts as strings
 * with plain getters and setters, and marked with the IGsonBean and IPatchBean interfaces.
 */
package com.netease.nr.biz.score.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 我的金币页面的返回数据bean
 */
public class UserCoinResultBean implements IGsonBean, IPatchBean {

    private String coinCount;//金币入账数量

    /**
     * Held as text like the other counts, so the value is kept exactly as received and nothing
     * here parses or checks it.
     */
    private String cashCount;
    private String apprenticeCount; //徒弟数量

    public String getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }

    public String getCashCount() {
        return cashCount;
    }

    public void setCashCount(String cashCount) {
        this.cashCount = cashCount;
    }

    public String getApprenticeCount() {
        return apprenticeCount;
    }

    public void setApprenticeCount(String apprenticeCount) {
        this.apprenticeCount = apprenticeCount;
    }
}
