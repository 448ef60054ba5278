/*
 * Declares the gold mall default config item: getValueType names GoldMarketBean as the value
 * class, which carries a single text string that is null when never set.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 金币商城默认配置: the text of the mall entry.
 */
public class GoldMarketDefaultCfgItem extends BaseCfgItem<GoldMarketDefaultCfgItem.GoldMarketBean> {

    @Override
    public Class getValueType() {
        return GoldMarketBean.class;
    }

    public static class GoldMarketBean implements IGsonBean, IPatchBean, Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
