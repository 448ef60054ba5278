/*
 * Config entry whose raw value is decoded from JSON into a Boolean.
 */
package com.netease.nr.base.config.serverconfig.item;

/**
 * 布尔值配置项
 */
public class BooleanCfgItem extends BaseCfgItem<Boolean> {


    @Override
    public Class getValueType() {
        return Boolean.class;
    }
}
