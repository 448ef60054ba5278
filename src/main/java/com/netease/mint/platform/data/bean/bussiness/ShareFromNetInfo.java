/*
 * Title, description and link for one share channel; they are read-only once deserialized, and the
 * class is Serializable so it can be put into an Intent or Bundle.
 */
package com.netease.mint.platform.data.bean.bussiness;

import java.io.Serializable;

/**
 * 一个分享渠道的文案与链接
 */
public class ShareFromNetInfo implements Serializable {
    private String title;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
