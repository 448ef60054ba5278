/*
 * Declares the HTTPDNS config item: getValueType names HttpDNSBean as the value class, which holds
 * an int switch and a host list.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BaseCfgItem;

import java.io.Serializable;
import java.util.List;

/**
 * HTTPDNS配置
 */
public class HttpDNSCfgItem extends BaseCfgItem<HttpDNSCfgItem.HttpDNSBean> {

    @Override
    public Class getValueType() {
        return HttpDNSBean.class;
    }

    /**
     * Whether HTTPDNS is on ("enable" 1) and the hosts it resolves.
     */
    public static class HttpDNSBean implements IGsonBean, IPatchBean, Serializable {
        private int enable;
        private List<String> hosts;

        public boolean isHttpDNSEnabled() {
            // Only exactly 1 turns it on; 0, 2 or an unset field (0) all give false.
            return enable == 1;
        }

        public List<String> getHosts() {
            return hosts;
        }
    }
}
