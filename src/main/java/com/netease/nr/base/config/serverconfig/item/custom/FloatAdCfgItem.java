/*
 * Config entry whose raw value is parsed from JSON into a FloatAdBean by the base class's
 * parseValueStr.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;
import com.netease.nr.biz.ad.FloatAdBean;

/**
 * 悬浮窗 广告 配置
 *
 */
public class FloatAdCfgItem extends BaseCfgItem<FloatAdBean> {


    @Override
    public Class getValueType() {
        return FloatAdBean.class;
    }
}
