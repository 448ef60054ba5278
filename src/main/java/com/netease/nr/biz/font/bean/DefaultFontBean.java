/*
 * Holds a font download URL and its checksum as plain mutable fields with getters and setters; the
 * accessors keep the snake_case names of the fields.
 */
package com.netease.nr.biz.font.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class DefaultFontBean implements IGsonBean, IPatchBean {

    String font_url;
    String checksum;

    public String getFont_url() {
        return font_url;
    }

    public void setFont_url(String font_url) {
        this.font_url = font_url;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
