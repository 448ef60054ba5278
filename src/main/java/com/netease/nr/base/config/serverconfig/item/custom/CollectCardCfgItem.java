/*
 * Declares the collect-card config item: getValueType names CollectCardBean as the class of the
 * item's value, and the bean exposes its id, background image and online flag through getters
 * only.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 收币卡配置
 */
public class CollectCardCfgItem extends BaseCfgItem<CollectCardCfgItem.CollectCardBean> {

    @Override
    public Class getValueType() {
        return CollectCardBean.class;
    }

    /**
     * The introduction card: its id, background image, and whether the card shows in lists.
     */
    public static class CollectCardBean implements IGsonBean, IPatchBean, Serializable {
        /**
         * Unset id reads 0 and online false; the fields hold only primitives and a String, so Java
         * serialization needs nothing extra.
         */
        private int id;
        private String bgImage;
        private boolean online;

        public int getId() {
            return id;
        }

        public String getBgImage() {
            return bgImage;
        }

        public boolean isOnline() {
            return online;
        }
    }
}
