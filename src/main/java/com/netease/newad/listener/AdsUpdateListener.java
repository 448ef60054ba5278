/*
 * Single-method callback that receives both the old and the new ad field lists.
 */
package com.netease.newad.listener;

import com.netease.newad.model.AdField;

import java.util.List;

/**
 *
 * 广告更新回调
 */

public interface AdsUpdateListener {
    void onAdsUpdated(List<AdField> oldAds, List<AdField> newAds);
}
