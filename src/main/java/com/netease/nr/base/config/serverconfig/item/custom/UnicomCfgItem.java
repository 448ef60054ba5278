/*
 * Config entry for a prompt whose raw value is parsed from JSON into an UnicomEntity holding a
 * text and a title string.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 联通流量提示配置
 */
public class UnicomCfgItem extends BaseCfgItem<UnicomCfgItem.UnicomEntity> {

    @Override
    public Class getValueType() {
        return UnicomEntity.class;
    }

    public class UnicomEntity implements IGsonBean,IPatchBean, Serializable{

        private String flow_text;
        /**
         * The accessors keep the same spelling, and renaming the field would change the field name
         * used in its serialized form.
         */
        private String flow_tilte;

        public String getFlow_tilte() {
            return flow_tilte;
        }

        public void setFlow_tilte(String flow_tilte) {
            this.flow_tilte = flow_tilte;
        }

        public String getFlow_text() {
            return flow_text;
        }

        public void setFlow_text(String flow_text) {
            this.flow_text = flow_text;
        }


    }


}
