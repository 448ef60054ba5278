package com.netease.nr.biz.pc.account.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The goods of the coin mall: those picked for the user and those newly released.
 */
public class GoldGoodsBean implements IGsonBean, IPatchBean {

    private List<GoldItemBean> personal;
    private List<GoldItemBean> released;

    public List<GoldItemBean> getPersonal() {
        return personal;
    }

    public List<GoldItemBean> getReleased() {
        return released;
    }

    /**
     * One good: its image, name, detail page, price in coins and the cash added to it.
     */
    public static class GoldItemBean implements IGsonBean, IPatchBean {
        private String image;
        private String name;
        private String url;
        private int cost;
        private double cash;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getCost() {
            return cost;
        }

        public double getCash() {
            return cash;
        }
    }
}
