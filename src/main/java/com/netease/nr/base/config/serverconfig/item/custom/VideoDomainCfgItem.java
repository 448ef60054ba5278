/*
 * Declares the video domain mapping config item: getValueType names VideoDomainBean as the value
 * class; the bean only holds the regex and replacement strings, and applying them is left to
 * callers.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 视频域名映射配置: a video host matching regex is replaced by value.
 */
public class VideoDomainCfgItem extends BaseCfgItem<VideoDomainCfgItem.VideoDomainBean> {

    @Override
    public Class getValueType() {
        return VideoDomainBean.class;
    }

    public static class VideoDomainBean implements IGsonBean, IPatchBean, Serializable {
        private String regex;
        private String value;

        public String getRegex() {
            return regex;
        }

        public String getValue() {
            return value;
        }
    }
}
