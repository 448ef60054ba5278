/*
 * Carries one short URL string for a share through a getter and setter, in a bean that implements
 * two marker interfaces.
 */
package com.netease.nr.biz.sns.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class ShareShortUrlBean implements IGsonBean, IPatchBean {
    String shortURL;

    public String getShortURL() {
        return shortURL;
    }

    public void setShortURL(String shortURL) {
        this.shortURL = shortURL;
    }
}
