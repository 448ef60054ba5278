/*
 * Pairs one banner image url with the url it opens; both are strings, null when never set.
 */
package com.netease.nr.base.config.explorerconfig;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * One banner picture: the image and the page it opens.
 */
public class ExploreConfigBannerPics implements IGsonBean, IPatchBean {

    private String img_url;
    private String act_url;

    public String getImg_url() {
        return img_url;
    }

    public String getAct_url() {
        return act_url;
    }
}
