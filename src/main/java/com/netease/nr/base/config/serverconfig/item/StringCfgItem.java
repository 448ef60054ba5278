/*
 * Config entry whose raw value is used directly as its String value, with no JSON step.
 */
package com.netease.nr.base.config.serverconfig.item;

/**
 * 字符串配置项
 */
public class StringCfgItem extends BaseCfgItem<String> {

    @Override
    public Class getValueType() {
        return String.class;
    }
}
