/*
 * Callback handed a result code, a list of ad item validators, an index and a cache flag once a
 * load finishes.
 */
package com.netease.newad.listener;

import com.netease.newad.validate.AdItemValidator;

import java.util.List;

public interface AdsLoadListener {
   void onAdsLoaded(int resultCode, List<AdItemValidator> adItemValidator, int adIndex, boolean readCache);
}
