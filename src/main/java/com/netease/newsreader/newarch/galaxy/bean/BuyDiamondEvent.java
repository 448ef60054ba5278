/*
 * Diamond purchase event whose id, amount and from are fixed by the constructor; the amount is
 * kept as a string exactly as passed.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 购买钻石事件
 */
public class BuyDiamondEvent extends BaseEvent {

    private String id;

    private String amount;

    private String from;

    public BuyDiamondEvent(String id, String amount, String from) {
        this.id = id;
        this.amount = amount;
        this.from = from;
    }

    @Override
    protected String getEventType() {
        return "DIAMOND_BUY";
    }
}
