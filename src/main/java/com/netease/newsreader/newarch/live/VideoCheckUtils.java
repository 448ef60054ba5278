/*
 * Two small predicates: one compares an ad bean's style number with the video ad style and rejects
 * null ads, the other accepts only network urls through URLUtil, so null or empty text gives
 * false.
 */
package com.netease.newsreader.newarch.live;

import android.webkit.URLUtil;

import com.netease.newad.em.AdNormStyle;
import com.netease.newsreader.newarch.bean.AdItemBean;

/**
 * Checks whether an item can be played as a video.
 */
public class VideoCheckUtils {

    /**
     * An ad of the video style (13).
     */
    public static boolean isVideoAd(AdItemBean adItem) {
        return adItem != null && adItem.getStyle() == AdNormStyle.VideoAdInfo.getStyle();
    }

    /**
     * An http or https address.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
