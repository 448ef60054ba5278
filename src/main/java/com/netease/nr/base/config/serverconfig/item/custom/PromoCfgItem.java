/*
 * Config entry for a promotion whose raw value is parsed from JSON into a PromoEntity holding
 * text, link, icon and end-time strings.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 推广活动配置
 */
public class PromoCfgItem extends BaseCfgItem<PromoCfgItem.PromoEntity> {

    @Override
    public Class getValueType() {
        return PromoEntity.class;
    }

    /**
     * Being a non-static inner class, each instance refers to its outer item, so Java
     * serialization of it also needs the outer item to be Serializable, which BaseCfgItem is.
     */
    public class PromoEntity implements IGsonBean,IPatchBean, Serializable{
        private String promo_text;
        private String promo_url;
        private String promo_icon;
        /**
         * The end time is kept as an unparsed string, and nothing here checks its format.
         */
        private String promo_end; //活动结束时间

        public String getPromo_text() {
            return promo_text;
        }

        public void setPromo_text(String promo_text) {
            this.promo_text = promo_text;
        }

        public String getPromo_url() {
            return promo_url;
        }

        public void setPromo_url(String promo_url) {
            this.promo_url = promo_url;
        }

        public String getPromo_icon() {
            return promo_icon;
        }

        public void setPromo_icon(String promo_icon) {
            this.promo_icon = promo_icon;
        }

        public String getPromo_end() {
            return promo_end;
        }

        public void setPromo_end(String promo_end) {
            this.promo_end = promo_end;
        }
    }


}
