/*
 * Declares the article style template config item: getValueType names TemplateEntity as the value
 * class, which holds a style package name and its checksum, both strings read through getters and
 * null when never set.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 正文样式模板配置: the name of the style package and its checksum.
 */
public class TemplateCfgItem extends BaseCfgItem<TemplateCfgItem.TemplateEntity> {

    @Override
    public Class getValueType() {
        return TemplateEntity.class;
    }

    public static class TemplateEntity implements IGsonBean, IPatchBean, Serializable {
        private String name;
        private String checksum;

        public String getName() {
            return name;
        }

        public String getChecksum() {
            return checksum;
        }
    }
}
