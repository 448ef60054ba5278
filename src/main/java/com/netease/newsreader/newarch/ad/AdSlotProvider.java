/*
 * Loads one slot's ads through the ad SDK and keeps them by location for fetchAd. getFetch lazily
 * builds a single AdFetch from the slot id, slot name, province and city, with this object as its
 * listener. show asks the fetch for cached ads and refresh asks for server ads; both answer
 * through onAdsLoaded, which turns each SDK item into an AdItemBean and posts onAdLoaded to the
 * listeners on the main thread. The fetch and the region are guarded by this object's lock, and
 * the ad map is replaced whole, never changed in place.
 */
package com.netease.newsreader.newarch.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.newad.AdFetch;
import com.netease.newad.listener.AdsLoadListener;
import com.netease.newad.model.AdImageSet;
import com.netease.newad.model.AdItem;
import com.netease.newad.validate.AdItemValidator;
import com.netease.newsreader.newarch.bean.AdItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个广告位的广告：按 slot（广告类别）与 position（一个或以逗号分隔的多个广告位置）向广告 SDK
 * 请求，结果按位置保存，再通知监听者用 fetchAd(位置) 取走。
 */
public class AdSlotProvider extends AdProvider implements AdsLoadListener {

    /**
     * Every listener call is posted here, so listeners run on the main thread whatever thread the
     * SDK answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent as the "province" request parameter when a fetch is built.
     */
    private String province;

    private String city;

    /**
     * Built on first need by getFetch and then kept; reportEvent sets it back to null. It is read
     * and written only under this object's lock.
     */
    private AdFetch adFetch;

    // Ads of the last load, by location
    private volatile Map<String, AdItemBean> ads = Collections.emptyMap();

    // Media tag of the last showWithTag, handed to the ads it delivers
    private String mediaTag;

    /**
     * Visibility at the last onVisibilityChanged call, used to spot a change from hidden to shown.
     */
    private boolean visible;

    // Whether the slot's video ads are to play muted
    private boolean muted;

    public AdSlotProvider(String slot, String adPosition, String province, String city) {
        super(slot, adPosition);
        this.province = province;
        this.city = city;
    }

    /**
     * The ad loaded for the location, or null.
     */
    @Override
    public AdItemBean fetchAd(String source) {
        // Keys are the location strings the SDK gave each ad; a null or empty location gives null
        // without a lookup.
        return TextUtils.isEmpty(source) ? null : ads.get(source);
    }

    /**
     * Takes the region of later requests: the first value is the province, the second the city.
     * The request under way, if any, keeps its region.
     */
    @Override
    public void reportEvent(String province, String city) {
        synchronized (this) {
            this.province = province;
            this.city = city;
            // Dropping the fetch makes the next show or refresh build a new one that carries the
            // new region.
            adFetch = null;
        }
    }

    /**
     * When the slot comes into view and ads are already there, listeners are told again so they
     * can show them.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Only a change from hidden to shown counts: true after false notifies, true after true
        // does not.
        boolean becameVisible = isVisible && !visible;
        visible = isVisible;
        if (becameVisible && !ads.isEmpty()) {
            notifyListeners();
        }
    }

    /**
     * Shows the ads saved by the last server load, from the SDK's cache.
     */
    @Override
    public void show() {
        AdFetch fetch = getFetch();
        if (fetch != null) {
            // The answer arrives later in onAdsLoaded; if the SDK gave no fetch, nothing happens.
            fetch.loadCacheAd();
        }
    }

    @Override
    public void showWithTag(String tag) {
        // The tag is stored before loading and read in toAdItem when the answer is converted, so
        // ads from this load and later loads carry it until it is set again.
        mediaTag = tag;
        show();
    }

    @Override
    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    /**
     * Cancels the request under way and drops the loaded ads.
     */
    @Override
    public void release() {
        AdFetch fetch;
        synchronized (this) {
            // The fetch is read under the lock but cancelled outside it, so no SDK code runs while
            // this object's monitor is held.
            fetch = adFetch;
        }
        if (fetch != null) {
            fetch.cancelRequest();
        }
        // The fetch itself is kept, so a later show or refresh reuses it; listeners are not told
        // that the ads were cleared.
        ads = Collections.emptyMap();
    }

    /**
     * Asks the ad server for the slot's ads; the answer is also saved to the SDK's cache.
     */
    @Override
    public void refresh() {
        AdFetch fetch = getFetch();
        if (fetch != null) {
            fetch.loadServerAd(true);
        }
    }

    /**
     * Synchronized so that threads arriving together share one fetch. The region goes in as it is
     * at creation; a later change needs reportEvent to drop this fetch.
     */
    private synchronized AdFetch getFetch() {
        if (adFetch == null) {
            Map<String, String> params = new HashMap<>();
            params.put("category", getSlotId());
            params.put("location", getSlotName());
            params.put("province", province);
            params.put("city", city);
            adFetch = com.netease.newad.AdManager.getInstance().createAdFetch(params, this);
        }
        return adFetch;
    }

    /**
     * A failed load keeps the ads there were; either way the listeners are told, on the main
     * thread.
     */
    @Override
    public void onAdsLoaded(int resultCode, List<AdItemValidator> adInfos, int from, boolean readCache) {
        // Only result code 1 replaces the ads, and any other code leaves the old map; a code-1
        // answer with no items empties it.
        if (resultCode == 1) {
            Map<String, AdItemBean> loaded = new HashMap<>();
            if (adInfos != null) {
                for (AdItemValidator adInfo : adInfos) {
                    AdItemBean item = toAdItem(adInfo);
                    // Items without a location cannot be fetched and are left out; of two items
                    // with the same location, the later one wins.
                    if (item != null && !TextUtils.isEmpty(item.getLocation())) {
                        loaded.put(item.getLocation(), item);
                    }
                }
            }
            // The new map is published in one write to the volatile field, so fetchAd on another
            // thread sees either the old map or the new one, whole.
            ads = loaded;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onAdLoaded(AdSlotProvider.this);
                }
            }
        });
    }

    private static String first(String[] urls) {
        // A null or empty array gives null, so a missing image, gif or video leaves that url null.
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    private AdItemBean toAdItem(AdItemValidator adInfo) {
        if (adInfo == null) {
            return null;
        }
        AdItemBean item = new AdItemBean();
        item.setAdInfo(adInfo);
        item.setAdId(adInfo.getAdId());
        item.setCategory(adInfo.getCategory());
        item.setLocation(adInfo.getLocation());
        item.setTitle(adInfo.getTitle());
        // The SDK's position goes to loc, which is separate from the location that keys the ad
        // map.
        item.setLoc(adInfo.getPosition());
        item.setNormalStyle(adInfo.getNormStyle());
        item.setStyle(adInfo.getAdStyle());
        item.setTag(mediaTag);
        AdItem adItem = adInfo.getAdItem();
        if (adItem != null) {
            item.setExpireTime(adItem.getExpireTime());
            item.setExtParam(adItem.getExtraParams());
            // The SDK's parser keeps the ad's "key_words" in its image list
            if (adItem.getImageUrls() != null) {
                item.setKeywords(adItem.getImageUrls().toArray(new String[0]));
            }
            // Images set both the first url and the full array; gifs and videos keep only their
            // first url.
            AdImageSet resources = adItem.getAdExtras();
            if (resources != null) {
                item.setImgUrl(first(resources.getImageUrls()));
                item.setAImgsArray(resources.getImageUrls());
                item.setGifUrl(first(resources.getGifUrls()));
                item.setVideoUrl(first(resources.getVideoUrls()));
            }
        }
        item.setActionUrl(adInfo.getLink());
        item.setAppCallUrl(adInfo.getDeepLink());
        // The action list exists only when there is a landing link, and then holds one action with
        // that link and the deep link; the plain action and app-call urls are set even when empty.
        if (!TextUtils.isEmpty(adInfo.getLink())) {
            AdItemBean.ActionBean action = new AdItemBean.ActionBean();
            action.setLandingUrl(adInfo.getLink());
            action.setAppCallUrl(adInfo.getDeepLink());
            List<AdItemBean.ActionBean> actions = new ArrayList<>();
            actions.add(action);
            item.setActionList(actions);
        }
        return item;
    }
}
