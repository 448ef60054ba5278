/*
 * Config entry whose raw value is decoded from JSON into an Integer.
 */
package com.netease.nr.base.config.serverconfig.item;

/**
 * 整数配置项
 */
public class IntCfgItem extends BaseCfgItem<Integer> {


    @Override
    public Class getValueType() {
        return Integer.class;
    }
}
