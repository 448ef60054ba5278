package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.nr.base.config.serverconfig.item.StringCfgItem;

/**
 * 公益配置: its raw value string is the charity JSON that the pages read.
 */
public class CharityCfgItem extends StringCfgItem {
}
