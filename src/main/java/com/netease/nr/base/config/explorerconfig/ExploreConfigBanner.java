/*
 * Holds the banner's show flag as a raw string and its picture list, read only through getters;
 * nothing here tests show, so callers do the "1" check.
 */
package com.netease.nr.base.config.explorerconfig;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * The explore tab's banner: shown when show is "1", with its pictures.
 */
public class ExploreConfigBanner implements IGsonBean, IPatchBean {

    private String show;
    private List<ExploreConfigBannerPics> pics;

    public String getShow() {
        return show;
    }

    public List<ExploreConfigBannerPics> getPics() {
        return pics;
    }
}
