/*
 * Config entry whose raw value is parsed from JSON into an ExtraAdBean by the base class's
 * parseValueStr.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;
import com.netease.nr.biz.ad.ExtraAdBean;

/**
 * 额外广告配置
 *
 */
public class ExtraAdCfgItem extends BaseCfgItem<ExtraAdBean> {

    @Override
    public Class getValueType() {
        return ExtraAdBean.class;
    }

}
