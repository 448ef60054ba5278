/*
 * Declares the article template config item: getValueType names DocPageTemplateBean as the value
 * class, whose version, url and checksum are strings readable only through getters.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;

/**
 * 正文模板配置: the template version, its download url and checksum.
 */
public class DocPagerTemplateCfgItem extends BaseCfgItem<DocPagerTemplateCfgItem.DocPageTemplateBean> {

    @Override
    public Class getValueType() {
        return DocPageTemplateBean.class;
    }

    public static class DocPageTemplateBean implements IGsonBean, IPatchBean, Serializable {
        /**
         * The version is kept as a string, so any ordering of versions is up to the caller; all
         * three fields read null when never set.
         */
        private String version;
        private String url;
        private String checksum;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getChecksum() {
            return checksum;
        }
    }
}
