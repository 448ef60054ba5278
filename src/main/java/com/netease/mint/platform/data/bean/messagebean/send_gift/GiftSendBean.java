/*
 * Carries one gift-sending record as plain mutable fields: a count, a combo value with a long time
 * value, the gift itself, and the sending and receiving users. Each field has a plain getter and
 * setter with no validation, so the caller decides what is filled in.
 */
package com.netease.mint.platform.data.bean.messagebean.send_gift;

import com.netease.mint.platform.data.bean.messagebean.senderUser.SimpleUserBean;

public class GiftSendBean {
    private int num;
    private int combo;
    private long comboTime;
    private GiftBean gift;
    /**
     * Sender and receiver share the SimpleUserBean type; nothing here checks that they are set or
     * that they differ.
     */
    private SimpleUserBean fromUser;
    private SimpleUserBean toUser;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public long getComboTime() {
        return comboTime;
    }

    public void setComboTime(long comboTime) {
        this.comboTime = comboTime;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public SimpleUserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(SimpleUserBean fromUser) {
        this.fromUser = fromUser;
    }

    public SimpleUserBean getToUser() {
        return toUser;
    }

    public void setToUser(SimpleUserBean toUser) {
        this.toUser = toUser;
    }
}
