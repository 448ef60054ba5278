/*
 * A single-URI UriQueue that also carries the ad's AdItemBean, so ad playback can retry its one
 * URI and still reach the ad metadata.
 */
package com.netease.newsreader.newarch.media.model;

import android.net.Uri;

import com.netease.newsreader.newarch.bean.AdItemBean;

public class AdVideoSource extends UriQueue {

    private AdItemBean adItem;

    public AdVideoSource(Uri uri) {
        // With one URI, the inherited advance retries that same URI twice before returning false.
        super(uri);
    }

    public AdItemBean getAdItem() {
        return adItem;
    }

    public void setAdItem(AdItemBean adItem) {
        this.adItem = adItem;
    }
}
