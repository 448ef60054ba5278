/*
 * Carries one int type value with plain accessors. The field is package-private, so classes in
 * this package can also read it directly.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class SegmentClickBean implements IGsonBean, IPatchBean {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
