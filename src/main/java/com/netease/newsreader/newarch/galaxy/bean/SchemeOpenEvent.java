/*
 * Records the app being opened from an outside link, keeping the path, the source and the full
 * link text.
 */
package com.netease.newsreader.newarch.galaxy.bean;

import android.net.Uri;
import com.netease.newsreader.newarch.galaxy.bean.base.BaseEvent;

/**
 * 外部链接打开应用事件
 */
public class SchemeOpenEvent extends BaseEvent {

    private String path;

    private String source;

    private String url;

    public SchemeOpenEvent(String path, String source, Uri uri) {
        this.path = path;
        this.source = source;
        // A null uri gives a null url rather than failing.
        this.url = uri != null ? uri.toString() : null;
    }

    @Override
    protected String getEventType() {
        return "SCHEME_OPEN";
    }
}
