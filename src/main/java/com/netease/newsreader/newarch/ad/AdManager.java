/*
 * Lazily created singleton that sits between the app's screens and the ad SDK. It decides once
 * whether ads may start, then keeps one AdProvider per slot and position pair and forwards
 * listener, load, show, location and cancel requests to it. The SDK is set up on first need by
 * whichever call reaches it first. Startup preloading registers an SDK update listener whose
 * results are handled on the thread pool: images are prefetched through Glide, and video URLs are
 * checked against files already in the video directory. Stale files are then deleted and new
 * videos downloaded. release drops the SDK, the providers and the init flag so a later getInstance
 * can try again.
 */
package com.netease.newsreader.newarch.ad;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.netease.newad.em.MonitorTracking;
import com.netease.newad.listener.AdsUpdateListener;
import com.netease.newad.model.AdField;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.cache.AdTagCache;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.ad.FloatAdBean;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.downloader.FileDownloadChecker;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.config.SwitchConfig;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.common.DateUtils2;
import com.nt.topline.debug.DebugSwitches;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** 广告管理类 */
public class AdManager {

    /**
     * Built once at class load from the log directory; handed to the SDK in initAdSdk.
     */
    private static final String crashLogPath = FilePathProvider.getLogDir() + File.separator + "nex_ad_crash.txt";

    /**
     * Makes creation a one-shot for getInstance(false). After shouldSkipInit says skip, this stays
     * true, so later getInstance(false) calls return null without re-checking; only
     * getInstance(true) or release runs the check again.
     */
    private static boolean initAttempted = false;
    private static AdManager instance = null;
    /**
     * Created lazily by initAdSdk; every public SDK call checks it first because release sets it
     * back to null.
     */
    private static com.netease.newad.AdManager adSdk;
    /**
     * Keyed by slot + "_" + position, e.g. slot "home" with position "2" gives "home_2", so each
     * pair maps to exactly one provider.
     */
    private static Map<String, AdProvider> adCache = new ConcurrentHashMap<>();
    /**
     * Filled only by addCachedUrl and emptied by clearCachedUrls.
     */
    private static Set<String> cachedUrls = new HashSet<>();
    private static FloatAdBean floatAd;

    /**
     * Returns null while ads are skipped, so every caller must handle a null manager.
     */
    public static AdManager getInstance(boolean init){
        if (instance == null && (!initAttempted || init)) {
            initAttempted = true;
            if (shouldSkipInit()) {
                return null;
            }
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Returns true to keep ads off. With ads enabled, the very first launch records its start time
     * and skips. Later launches skip until seven days have passed since that time, and a stored
     * time of 0 lets ads run. With ads disabled, only the low-frequency mode outside Google Play
     * verification turns them back on.
     */
    private static boolean shouldSkipInit() {
        if (SwitchConfig.isAdEnabled(BaseApplication.getInstance())) { //全文广告开关
            // True on the first launch, before the flag has been cleared; that launch stores its
            // start time and keeps ads off.
            if (ConfigDefault.getFirstStartCity(true)) { //记录第一次启动应用的时间
                ConfigDefault.setAppFirstStartTime(System.currentTimeMillis());
                ConfigDefault.setFirstStartCity(false);
                return true;
            } else {
                final long appFirstStartTime = ConfigDefault.getAppFirstStartTime(0L);
                if (appFirstStartTime > 0) {
                    final boolean overOneWeek = !DateUtils2.isWithinDays(System.currentTimeMillis(), appFirstStartTime, 7);
                    return !overOneWeek;
                }
            }
        } else if (AdHelper.isLowFreqAdEnabled() && !SwitchConfig.isGooglePlayVerifyEnabled(BaseApplication.getInstance())) {
            return false;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Clearing initAttempted lets the next getInstance(false) run shouldSkipInit again. floatAd
     * and cachedUrls are left as they are.
     */
    public void release(){
        if (adSdk != null) {
            adSdk.reset();
            adSdk = null;
        }
        adCache.clear();
        instance = null;
        initAttempted = false;
    }

    /**
     * Goes through getOrCreateAd, so registering a listener for a new pair also creates its
     * provider and, if needed, the SDK.
     */
    public void setListener(String slot, String adPosition, AdProvider.Listener listener, int displayOrder){
        AdProvider ad = getOrCreateAd(slot, adPosition);
        if (ad != null) {
            ad.setDisplayOrder(displayOrder);
            ad.addListener(listener);
        }
    }

    /**
     * Like setListener, this creates a provider when none exists for the pair yet.
     */
    public void removeListener(String slot, String adPosition, AdProvider.Listener listener){
        AdProvider ad = getOrCreateAd(slot, adPosition);
        if (ad != null) {
            ad.removeListener(listener);
        }
    }

    /**
     * Returns null when the manager has not been created or when slot or position is empty.
     * Province and city are fixed when the provider is built, falling back to 北京 when no valid
     * local city resolves; later changes reach existing providers only through reportEvent.
     */
    private AdProvider getOrCreateAd(String slot, String adPosition) {
        AdProvider ad = null;
        if (instance != null && !TextUtils.isEmpty(slot) && !TextUtils.isEmpty(adPosition)) {
            String cacheKey = slot + "_" + adPosition;
            ad = adCache.get(cacheKey);
            if (ad == null) {
                if (adSdk == null) {
                    initAdSdk();
                }
                final BeanCity city = CityManager.resolveLocalCity(BaseApplication.getInstance(), false, true);
                String province = "北京";
                String cityName = "北京";
                if (CityManager.isValidCity(city)) {
                    province = city.getProvince();
                    cityName = city.getName();
                }
                ad = new AdSlotProvider(slot, adPosition, province, cityName);
                adCache.put(cacheKey, ad);
            }
        }
        return ad;
    }

    /**
     * Location fields are passed as null when the application has no LocationInfo. The SDK is
     * initialised before tracking, stats config and log path are set on it.
     */
    private void initAdSdk() {
        if (adSdk == null) {
            adSdk = com.netease.newad.AdManager.getInstance();
            final LocationInfo locationInfo = BaseApplication.getInstance().getLocationInfo();
            adSdk.init(BaseApplication.getInstance(), "YOUR_AD_APP_ID", DebugSwitches.isAdTest(),
                    AccountModel.isLoggedIn() ? AccountModel.getMainAccount() : null, SystemUtils.getAppVersionName(), SystemUtils.getChannel(),
                    locationInfo != null ? String.valueOf(locationInfo.longitude) : null, locationInfo != null ? String.valueOf(locationInfo.latitude) : null, 1,
                    locationInfo != null ? locationInfo.cityCode : null, locationInfo != null ? locationInfo.province : null,
                    locationInfo != null ? locationInfo.city : null);
            adSdk.setTracking(MonitorTracking.ALL.getType());
            adSdk.setStatsConfig("http://ads.example/special/newsclient/mmaconfig.xml", 3);
            adSdk.setLogFilePath(crashLogPath);
        }
    }

    /**
     * Does nothing when the manager was never created; otherwise ensures the SDK exists before
     * passing the user id.
     */
    public void setUserId(String userId) {
        if (instance != null) {
            if (adSdk == null) {
                initAdSdk();
            }
            adSdk.setUrs(userId);
        }
    }

    public void updateLocation(String longitude, String latitude, String source) {
        if (instance != null) {
            if (adSdk == null) {
                initAdSdk();
            }
            adSdk.configureReporting(longitude, latitude, 1, source);
            Logger.info("NTESAdManager", "setLocation: longitude=" + longitude + ", latitude=" + latitude + ", cityCode=" + source);
        }
    }

    /**
     * Unlike the three-argument overload, this never touches the SDK. It only reaches providers
     * already in adCache that are AdSlotProvider instances. The null check covers an entry removed
     * between reading its key and the get, for example by release.
     */
    public void updateLocation(String longitude, String latitude) {
        if (instance != null) {
            if (!adCache.isEmpty()) {
                for(String key : adCache.keySet()){
                    AdProvider ad = adCache.get(key);
                    if (ad != null && ad instanceof AdSlotProvider) {
                        ad.reportEvent(longitude, latitude);
                    }
                }
            }
        }

    }

    /**
     * Creates the provider if needed, then hands value and regionType to reportEvent.
     */
    public void setRegion(String slot, String position, String value, String regionType) {
        AdProvider ad = getOrCreateAd(slot, position);
        if (ad != null) {
            ad.reportEvent(value, regionType);
        }
    }

    /**
     * Defaults to sliding true and, through loadAdWithCacheFlag, autoPlay false.
     */
    public void loadAd(String slot, String adPosition, int displayOrder){
        loadAdWithCacheFlag(slot, adPosition, displayOrder, true);
    }

    public void loadAdWithCacheFlag(String slot, String adPosition, int displayOrder, boolean sliding){
        fetchAd(slot, adPosition, displayOrder, sliding, false);
    }

    /**
     * A tag stored in AdTagCache for this pair is shown instead of a refresh. After a tag has been
     * used the tag cache is cleared, so a later fetch refreshes unless a new tag is stored.
     * onVisibilityChanged runs on both paths.
     */
    public void fetchAd(String slot, String adPosition, int displayOrder, boolean sliding, boolean autoPlay) {
        AdProvider ad = getOrCreateAd(slot, adPosition);
        if (ad != null) {
            ad.setDisplayOrder(displayOrder);
            ad.setMuted(autoPlay);
            String adMediaTag = AdTagCache.getTag(slot, adPosition);
            if (!TextUtils.isEmpty(adMediaTag)) {
                ad.showWithTag(adMediaTag);
                AdTagCache.clear();
            } else {
                ad.refresh();
            }

            ad.onVisibilityChanged(sliding);
        }
    }

    /**
     * Order and priority are set before show so the provider uses them for this display.
     */
    public void showAd(String slot, String adPosition, int order, int priority) {
        final AdProvider ad = getOrCreateAd(slot, adPosition);
        if (ad != null) {
            ad.setDisplayOrder(order);
            ad.setPriority(priority);
            ad.show();
        }
    }

    /**
     * The released provider stays in adCache, so later calls for the same pair reuse that object
     * rather than building a new one.
     */
    public void cancelAd(String slot, String adPosition) {
        final AdProvider ad = getOrCreateAd(slot, adPosition);
        if (ad != null) {
            ad.release();
        }
    }

    /**
     * Reports false, not missing, when the manager is absent or the arguments are empty. An empty
     * cache means every valid pair is missing.
     */
    public boolean isAdMissing(String slot, String adPosition) {
        if (instance == null || TextUtils.isEmpty(slot) || TextUtils.isEmpty(adPosition)) {
            return false;
        }
        if (adCache.isEmpty()) {
            return true;
        }
        final String cacheKey = slot + "_" + adPosition;
        return adCache.get(cacheKey) == null;
    }

    /**
     * Only clears the SDK's own ad cache; the providers in adCache are untouched.
     */
    public void pauseAds(){
        if (instance != null && adSdk != null) {
            adSdk.clearAdCache();
        }
    }

    /**
     * Needs both a network connection and a created manager. The SDK callback does only
     * dispatching; listing, deleting and downloading files runs on the thread pool.
     */
    public void preloadStartupAds() {
        final BaseApplication application = BaseApplication.getInstance();
        if (!NetworkUtils.isNetworkAvailable(application) || instance == null) {
            return;
        }

        if (adSdk == null) {
            initAdSdk();
        }
        adSdk.setAdsUpdateListener(new AdsUpdateListener() {
            @Override
            public void onAdsUpdated(List<AdField> imageAds, List<AdField> videoAds) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        processStartupAds(imageAds, videoAds, application);
                    }
                });
            }
        });
    }

    /**
     * Every file in the video directory starts as a deletion candidate. Example: the directory
     * holds a.mp4 and b.mp4, and video ads want a (already downloaded) and c. Then the trash list
     * becomes [b.mp4] and the prefetch list becomes [c]. When there are no video ads, every listed
     * file is trash. When both lists are empty, files are cleared at once without the availability
     * check below.
     */
    private void processStartupAds(List<AdField> imageAds, List<AdField> videoAds, BaseApplication application) {
        Logger.info("NTESAdManager", "NR_AD: startup preload");
        ArrayList<String> unknownVideoPaths = FileUtils.listFilePaths(FilePathProvider.getAdVideoDir()); //视频缓存列表
        ArrayList<String> prefetchVideoUrls;
        ArrayList<String> trashUrls;
        if (CollectionUtils.isEmpty(imageAds) && CollectionUtils.isEmpty(videoAds)) {
            AdUtils.clearExpiredVideos(unknownVideoPaths);
            return;
        }

        if (!CollectionUtils.isEmpty(imageAds)) {
            for (AdField ad : imageAds) {
                prefetchImages(ad);
            }
        }

        if (!CollectionUtils.isEmpty(videoAds)) {
            prefetchVideoUrls = new ArrayList<>();
            trashUrls = new ArrayList<>();
            trashUrls.addAll(unknownVideoPaths);
            for (AdField ad : videoAds) {
                filterPrefetchVideos(ad, prefetchVideoUrls, unknownVideoPaths, trashUrls);
            }
        } else {
            prefetchVideoUrls = null;
            trashUrls = unknownVideoPaths;
        }

        if (AdUtils.isAdAvailable(application)) { //检测网络等
            AdUtils.clearExpiredVideos(trashUrls); // 清理无效视频
            prefetchVideos(application, prefetchVideoUrls);
        }
    }

    /**
     * Ads that fail isAdShownWithinInterval are logged and skipped. Each non-empty URL gets its
     * own pooled task that downloads it into Glide's cache at low priority, without decoding it
     * for display.
     */
    private void prefetchImages(AdField ad) {
        if (ad == null) {
            return;
        }

        if (!AdUtils.isAdShownWithinInterval(BaseApplication.getInstance(), ad.getId(), false)) {
            Logger.warn("NTESAdManager", "NR_AD: prefetchImage checkPrefetch warn: " + ad.getId());
            return;
        }

        List<String> imageLinks = ad.getResourceUrls();
        if (imageLinks != null && !imageLinks.isEmpty()) {
            for (int i = 0; i < imageLinks.size(); i++) {
                String adImageUrl = imageLinks.get(i);
                if (!TextUtils.isEmpty(adImageUrl)) {
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            GlideDownloadTask downloadTask = new GlideDownloadTask(GlideHelper.getDefault(), adImageUrl)
                                    .downloadOnly()
                                    .skipMemoryCache(false)
                                    .priority(Priority.LOW);
                            downloadTask.execute();
                        }
                    });
                }
            }
        }
    }

    /**
     * Availability and storage permission are checked again here before any download starts. A URL
     * whose cache path comes back empty is skipped.
     */
    private void prefetchVideos(Context context, ArrayList<String> prefetchVideoUrls) {
        if (context == null || CollectionUtils.isEmpty(prefetchVideoUrls)) {
            return;
        }
        if (!AdUtils.isAdAvailable(context)) {
            Logger.warn("NTESAdManager", "NR_AD: prefetchVideo net error");
            return;
        }
        if (!PermissionUtils.hasStoragePermission()) {
            Logger.warn("NTESAdManager", "NR_AD: prefetchVideo no sd card permission");
            return;
        }

        for (String url : prefetchVideoUrls) {
            String path = AdUtils.getVideoCachePath(url);
            if (!TextUtils.isEmpty(path)) {
                DownloadManager.getInstance().download(url, path, 104);
                Logger.info("NTESAdManager", "NR_AD: prefetchVideo url:" + url + " ,path:" + path);
            }
        }
    }

    /**
     * Removes unwanted entries through the iterator of the list returned by getResourceUrls, then
     * appends what is left to prefetchVideoUrls. Empty URLs, URLs not ending in .mp4, and URLs
     * already queued by an earlier ad are dropped.
     */
    private void filterPrefetchVideos(AdField ad, List<String> prefetchVideoUrls, List<String> unknownVideoPaths, ArrayList<String> cachedPaths) {
        if (ad == null) {
            return;
        }

        if (!AdUtils.isAdShownWithinInterval(BaseApplication.getInstance(), ad.getId(), true)) {
            Logger.warn("NTESAdManager", "NR_AD: filterPrefetchVideoUrls checkPrefetch warn: " + ad.getId());
            return;
        }

        List<String> videoUrls = ad.getResourceUrls();
        if (videoUrls != null && !videoUrls.isEmpty()) {
            for (Iterator<String> iterator = videoUrls.iterator(); iterator.hasNext(); ) {
                String adVideoUrl = iterator.next();
                if (TextUtils.isEmpty(adVideoUrl)) {
                    iterator.remove();
                    continue;
                }

                if (!adVideoUrl.endsWith(".mp4")) {
                    Logger.warn("NTESAdManager", "NR_AD: prefetchVideo no mp4: " + ad.getId() + ":" + adVideoUrl);
                    iterator.remove();
                    continue;
                }

                if (prefetchVideoUrls.contains(adVideoUrl)) { //过滤重复url
                    Logger.warn("NTESAdManager", "NR_AD: prefetchVideo repeat: " + ad.getId() + ":" + adVideoUrl);
                    iterator.remove();
                    continue;
                }

                if (FileDownloadChecker.isDownloaded(adVideoUrl)) { // 有可用缓存，保留缓存
                    String cachePath = AdUtils.getVideoCachePath(adVideoUrl);
                    // A URL counts as cached only if its cache file also appears in the directory
                    // listing. It is then kept out of both prefetch and trash. A URL recorded as
                    // downloaded whose file is gone is queued again.
                    if (!TextUtils.isEmpty(cachePath) && unknownVideoPaths.contains(cachePath)) {
                        iterator.remove();
                        cachedPaths.remove(cachePath);
                        Logger.info("NTESAdManager", "NR_AD: prefetchVideo cacheable: " + ad.getId() + ":" + adVideoUrl);
                    }
                }
            }

            if (!videoUrls.isEmpty()) {
                prefetchVideoUrls.addAll(videoUrls);
            }
        }
    }

    public static void addCachedUrl(String path) {
        if (!cachedUrls.contains(path)) {
            cachedUrls.add(path);
        }
    }

    public static void clearCachedUrls() {
        cachedUrls.clear();
    }

    public static FloatAdBean getFloatAd() {
        return floatAd;
    }

    public static void setFloatAd(FloatAdBean floatAd) {
        AdManager.floatAd = floatAd;
    }
}
