/*
 * Server reply listing a room's gifts and the user's balance; when downLoadApp is true, the reply
 * carries a prompt in downLoadAppMsg instead of gifts. All fields are read-only once Gson fills
 * them.
 */
package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间可送的礼物与用户的余额；渠道要求下载应用时不给礼物，只给提示
 */
public class GiftListBean extends BaseBean {
    /** 用户余额 */
    private double cCurrency;
    private boolean downLoadApp;
    private String downLoadAppMsg;
    private List<GiftBean> giftList;

    /**
     * The getter is named getcCurrency after the field cCurrency; the balance is a double, while a
     * gift's price is an int.
     */
    public double getcCurrency() {
        return cCurrency;
    }

    public boolean isDownLoadApp() {
        return downLoadApp;
    }

    public String getDownLoadAppMsg() {
        return downLoadAppMsg;
    }

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    /**
     * 一种礼物：price 为单价，type 0 普通礼物，1 高级礼物
     */
    public static class GiftBean implements Serializable {
        private long giftId;
        private String name;
        private String image;
        private int price;
        private int type;

        public long getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }
    }
}
