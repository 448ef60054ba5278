/*
 * Plain holder for one Sina share; the constructor stores each value unchecked and the fields are
 * public and mutable, so any may be null.
 */
package com.netease.nr.biz.sns.util.sina.common;

import android.os.Bundle;

public class SinaShareData {

    public String title;
    public String content;
    public String imageUrl;
    public String webpageUrl;
    public Bundle extras;

    public SinaShareData(String title, String content, String imageUrl, String webpageUrl, Bundle extras) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.webpageUrl = webpageUrl;
        this.extras = extras;
    }

}
