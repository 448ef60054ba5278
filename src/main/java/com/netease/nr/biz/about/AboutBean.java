/*
 * Read-only holder for the about page's picture address and message text; the class never assigns
 * either field itself.
 */
package com.netease.nr.biz.about;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 关于页的内容：配图地址与一段文字
 */
public class AboutBean implements IGsonBean, IPatchBean {

    private String photo;
    private String message;

    public String getPhoto() {
        return photo;
    }

    public String getMessage() {
        return message;
    }
}
