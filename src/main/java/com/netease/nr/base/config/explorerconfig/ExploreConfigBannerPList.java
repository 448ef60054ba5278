/*
 * Holds one explore list entry's name, description and target url; with no setters, the fields are
 * set from outside this code and read null when never set.
 */
package com.netease.nr.base.config.explorerconfig;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One entry of the explore tab's list: its name, description and the page it opens.
 */
public class ExploreConfigBannerPList implements IGsonBean, IPatchBean {

    private String name;
    private String desc;
    private String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
