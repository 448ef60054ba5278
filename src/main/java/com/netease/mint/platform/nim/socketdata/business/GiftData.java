/*
 * Socket message for a gift: the gift, the sender, the count and the combo count, all read-only
 * here. GiftAnimationController merges banners by sender and gift, and it shows the combo.
 */
package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.messagebean.send_gift.GiftBean;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * 送礼消息：送出的礼物、送礼的用户与数量、连击数
 */
public class GiftData extends BaseSocketData {
    private GiftBean gift;
    private User user;
    private int num;
    private int combo;

    public GiftBean getGift() {
        return gift;
    }

    public User getUser() {
        return user;
    }

    public int getNum() {
        return num;
    }

    public int getCombo() {
        return combo;
    }
}
