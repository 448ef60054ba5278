/*
 * Config entry whose raw value is parsed from JSON into a DefaultFontBean by the base class's
 * parseValueStr.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;
import com.netease.nr.biz.font.bean.DefaultFontBean;

/**
 * 默认字体配置
 */
public class DefaultFontCfgItem extends BaseCfgItem<DefaultFontBean> {

    @Override
    public Class getValueType() {
        return DefaultFontBean.class;
    }
}
