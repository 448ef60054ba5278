/*
 * Loads ads for one category and a set of locations, either from the ad server or from the local
 * cache, and hands validated items to a listener. loadServerAd sends a request whose reply reaches
 * responseListener, which may rewrite the cache, then filters, converts and reports the returned
 * locations. loadCacheAd reads each location's cache entry on a background thread and reports on
 * the main thread. Both paths share the adLocations and adInfos lists, which cancelRequest empties
 * at the start of each load.
 */
package com.netease.newad;

import android.os.Handler;
import android.os.Looper;

import com.netease.newad.cache.AdCache;
import com.netease.newad.em.AdFrom;
import com.netease.newad.listener.AdsLoadListener;
import com.netease.newad.listener.ResponseListener;
import com.netease.newad.model.AdItem;
import com.netease.newad.parse.AdItemParser;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.request.AdRequester;
import com.netease.newad.response.AdResponse;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;
import com.netease.newad.validate.AdItemValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFetch {
    private AdsLoadListener listener;
    private AdRequester request;
    private String category;
    private String locations;
    private String province;
    private String city;

    private Set<String> locationSet;
    private List<AdItemValidator> adInfos;
    private List<AdLocation> adLocations;
    /**
     * Extra request fields, created on the first getParams call and read by each new request.
     */
    private JSONObject params;

    /**
     * Set on each server load. When true, the reply replaces the cache entries of every requested
     * location.
     */
    private boolean saveToCache = false;

    protected AdFetch(String category, String locations, String province, String city, AdsLoadListener listener) {
        // These defaults stay if the split below throws, for example on a null locations string.
        // Fields assigned before the failure keep their new values.
        this.category = "";
        this.locations = "";
        this.province = "";
        this.city = "";
        this.locationSet = new HashSet<String>();
        this.adInfos = new ArrayList<AdItemValidator>();
        this.adLocations = new ArrayList<AdLocation>();
        this.params = null;

        try {
            this.category = category;
            this.province = province;
            this.city = city;
            this.listener = listener;

            String[] loc = locations.split(",");

            this.locations = "";

            // Duplicates are dropped and order is kept. "a,b,a" fills the set with a and b and
            // builds "a,b," before the trailing comma is cut, giving "a,b".
            for (String str : loc) {
                if (locationSet.add(str)) {
                    this.locations += str + ",";
                }
            }

            this.locations = this.locations.substring(0, this.locations.length() - 1);
        } catch (Exception e) {
            AdLogger.logError("AdFetch exception:", e);
        }
    }

    public void loadServerAd(boolean saveToCache) {
        try {
            // Any running request is cancelled and both result lists are cleared before the new
            // request starts.
            cancelRequest();

            this.saveToCache = saveToCache;

            AdLogger.logInfo("向广告API发送POST请求");

            // The requester takes params as they are now, so later setIsStart calls only affect
            // the next load.
            request = new AdRequester(category, locations, province, city, this.params);
            request.sendRequest(this.responseListener);
        } catch (Exception e) {
            AdLogger.logError("loadServerAd exception:", e);
        }
    }

    /**
     * Keeps an ad only when its category matches and its location is still unclaimed in a copy of
     * the requested set. The first ad for a location wins; later ones for the same location, and
     * all others, are logged and dropped. Kept ads are appended to adLocations.
     */
    private void filterAdLocations(List<AdLocation> locations) {
        //避免重复匹配
        Set<String> locs = new HashSet<String>(this.locationSet);

        if (locations != null && locations.size() > 0) {
            for (AdLocation adLocation : locations) {
                String adCategory = adLocation.getCategory();
                String adLocation2 = adLocation.getLocation();

                if (adCategory.equals(this.category) && locs.remove(adLocation2)) {
                    this.adLocations.add(adLocation);
                } else {
                    AdLogger.logInfo("AdFetch",
                            "Category = " + adLocation.getCategory() + "   Location = " + adLocation.getLocation()
                                    + "与请求的category和location不同已被丢弃");
                }
            }
        }
    }

    /**
     * Runs on its own thread. It first removes the cache entry of every requested location, then
     * saves each returned ad as its JSON bytes. A requested location that the reply left out
     * therefore ends up with no cache entry.
     */
    private void saveAdCache(final List<AdLocation> locations) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先移除缓存
                    String[] loca = AdFetch.this.locations.split(",");

                    if (loca.length > 0) {
                        for (String loc : loca) {
                            AdLogger.logInfo("AdFetch", "removeAdCache Category = " + category + "  Location = " + loc);
                            AdCache.remove(category, loc);
                        }
                    }

                    if (locations != null && locations.size() > 0) {
                        for (AdLocation adLocation : locations) {
                            AdLogger.logInfo("AdFetch", "saveAdCache Category = " + adLocation.getCategory() + "  Location = " + adLocation.getLocation());
                            String jsonStr = adLocation.toJson();
                            AdCache.save(adLocation.getCategory(), adLocation.getLocation(), jsonStr.getBytes());
                        }
                    }
                } catch (Exception e) {
                    AdLogger.logError("AdFetch saveAdCache() exception:", e);
                }
            }
        }).start();
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(Response2 response) {
            try {
                if (response != null) {
                    // The previous reply's locations are dropped here; adInfos was already emptied
                    // by cancelRequest when the load started.
                    adLocations.clear();

                    // Only replies of type 1 are handled. Any other type is ignored without
                    // calling the listener.
                    if (response.getType() == 1) {
                        request = null;

                        // A positive result code means success. The store info is saved, then ads
                        // are parsed, filtered and converted before the listener gets them with
                        // status 1. Otherwise the listener gets status 0 and a null list.
                        if (response.resultCode > 0) {
                            // 保存店铺信息
                            AdConfig.setStore(((AdResponse) response).getStore());

                            parseResponse(response);
                            convertAdLocations(adLocations);

                            if (listener != null) {
                                AdFrom adFrom = AdFrom.SSP;
                                AdLogger.logInfo("AdFetch", "Send App " + "From = " + adFrom.getName() + " adInfosList.size() = " + adInfos.size());
                                listener.onAdsLoaded(1, adInfos, adFrom.getFrom(), isReportable());
                            }

                        } else {
                            // 发送数据
                            if (listener != null) {
                                AdFrom adFrom = AdFrom.SSP;
                                AdLogger.logInfo("AdFetch", adFrom.getName() + "请求失败");
                                listener.onAdsLoaded(0, null, adFrom.getFrom(), true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AdLogger.logError("mIAdResponseListener OnAdRequestComplete exception", e);
            }
        }
    };

    private void parseResponse(Response2 response) {
        List<AdLocation> locations = null;
        try {
            if (response.getType() == 1) {
                // The cache is written from the full reply before filtering, so ads for other
                // categories or duplicate locations are stored too.
                locations = ((AdResponse) response).getAds();

                if (this.saveToCache) {
                    saveAdCache(locations);
                }
            }

            filterAdLocations(locations);
        } catch (Exception e) {
            AdLogger.logError("parseYpAdResponse exception:", e);
        }
    }

    private void convertAdLocations(List<AdLocation> list) {
        try {
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); ++i) {
                    AdLocation adLocation = list.get(i);
                    if (adLocation != null) {
                        AdItem item = adLocation.getAdItem();
                        if (item != null) {
                            AdItemValidator adInfo = AdItemParser.createAdInfo(item);
                            // Items that fail to convert or fail validation are skipped, and the
                            // loop goes on.
                            if (adInfo != null && adInfo.validate()) {
                                this.adInfos.add(adInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdLogger.logError("convertAdLocation2AdInfo exception:", e);
        }
    }

    /**
     * Every listener call passes true for this flag, either from here or as a literal.
     */
    private boolean isReportable() {
        return true;
    }

    /**
     * Reads and parses the cache off the main thread, then converts and calls the listener on the
     * main thread. A location whose cache entry cannot be parsed is skipped.
     */
    public void loadCacheAd() {
        cancelRequest();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<AdLocation> adLocations = new ArrayList<AdLocation>();

                    AdLogger.logInfo("从缓存中获取广告");

                    // 针对每一个位置,得到其缓存的广告位并存放在列表中
                    AdLocation adLocationInfo = null;
                    // The shared list is cleared on the background thread. filterAdLocations
                    // appends to it after the loop.
                    AdFetch.this.adLocations.clear();

                    // Uses the deduplicated set, so each location's cache is read once.
                    for (String location : AdFetch.this.locationSet) {
                        byte[] cache = AdCache.load(category, location);
                        if (cache != null) {
                            try {
                                String adContent = new String(cache);
                                JSONObject json = new JSONObject(adContent);
                                adLocationInfo = AdItemParser.parseAdLocation(json);
                                if (adLocationInfo != null) {
                                    adLocationInfo.setFromCache(true);
                                    adLocations.add(adLocationInfo);
                                }
                            } catch (Exception e) {
                                AdLogger.logError("loadCacheAd exception:", e);
                            }
                        }
                    }

                    // Filtering runs on this thread, while conversion and the listener call are
                    // posted to the main looper.
                    filterAdLocations(adLocations);

                    mainHandler.post(new Runnable() {
                        public void run() {
                            convertAdLocations(AdFetch.this.adLocations);

                            if (listener != null) {
                                AdFrom adFrom = AdFrom.CACHE;
                                AdLogger.logInfo("AdFetch", "Send App " + "From = " + adFrom.getName() + " adInfosList.size() = " + adInfos.size());
                                listener.onAdsLoaded(1, adInfos, adFrom.getFrom(), AdFetch.this.isReportable());
                            }
                        }
                    });

                } catch (Exception e) {
                    AdLogger.logError("loadCacheAd exception:", e);
                }
            }
        }).start();
    }

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void cancelRequest() {
        try {
            if (this.request != null) {
                request.cancel(true);
            }
            // The lists are cleared even when there is no request to cancel.
            adLocations.clear();
            adInfos.clear();
        } catch (Exception e) {
            AdLogger.logError("cancel exception:", e);
        }
    }

    public JSONObject getParams() {
        if (this.params == null) {
            this.params = new JSONObject();
        }

        return this.params;
    }

    public void setIsStart(int iStart) {
        try {
            // Stored in the shared params object, which the next loadServerAd sends along.
            getParams().put("is_start", iStart);
        } catch (JSONException e) {
            AdLogger.logError("setIsStart exception:", e);
        }
    }

}
