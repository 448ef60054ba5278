/*
 * Loads the ads for a live room and turns them into two effects: a keyword-triggered image ad and
 * a video ad handed to the caller. The constructor builds the ad key and slots and starts a
 * 2-second timer. start registers a listener with the app's AdManager and requests the ads. When
 * the ads arrive, slot 3 supplies the keyword ad, whose image is downloaded in the background.
 * Slot 1 supplies the video, which is passed on only if its file is cached and the room's protect
 * time since the last showing has passed. stop drops the listener, the timer and the callback.
 */
package com.netease.newsreader.newarch.live.studio.helper;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.model.AdVideoSource;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanLiveVideoAd;
import com.netease.nr.base.db.tableManager.LiveVideoAdTable;

import java.io.File;

public class LiveEggAd {
    private AdCallback callback;
    private String roomId;
    private String slot;
    private String roomKey;
    private AdResponseListener adListener;
    private boolean skipNextResult;
    private boolean loaded;
    private Handler timeoutHandler;
    private boolean timedOut;

    private AdItemBean adItem;
    private String[] keywords;

    /**
     * The Handler binds to the constructing thread's Looper, so this object has to be created on a
     * thread that has one. If no ad has loaded after 2000 ms, the caller is told there is no video
     * and later video results are ignored.
     */
    public LiveEggAd(String roomId, boolean hasLandscape) {
        if (LiveValueUtils.hasText(roomId)) {
            // The ad key is a fixed prefix plus the room id; a blank id leaves it null.
            this.roomKey = "T1433137697241_" + roomId;
        }
        // With a landscape layout, video slot 1 is requested together with keyword slot 3;
        // otherwise only slot 3 is requested.
        if (hasLandscape) {
            this.slot = AdUtils.joinStrings("1", "3");
        } else {
            this.slot = "3";
        }
        this.roomId = roomId;

        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    notifyResult(null);
                    timedOut = true;
                }
            }
        }, 2000);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void start() {
        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager != null) {
            // When the manager reports the ad as missing, the first onAdLoaded callback is ignored
            // and only the next one is used.
            skipNextResult = adManager.isAdMissing(roomKey, slot);
            adListener = new AdResponseListener();
            adManager.setListener(roomKey, slot, adListener, 0);
            adManager.loadAdWithCacheFlag(roomKey, slot, 0, false);
        } else {
            // Without an ad manager, the caller is told at once that there is no video.
            notifyResult(null);
        }
    }

    public void stop(){
        // 取消监听
        AdManager adManager = BaseApplication.getInstance().getAdManager();
        if (adManager != null && adListener != null) {
            adManager.removeListener(roomKey, slot, adListener);
            adListener = null;
        }
        if (timeoutHandler != null) {
            // Cancels the pending timeout so it cannot fire after stop.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        // Nulling the callback makes any later notifyResult a no-op.
        callback = null;
    }

    /**
     * Keywords are set only once an egg ad has been applied, so before that this returns false. A
     * match reports one show of the ad and stops at the first matching keyword; message must not
     * be null.
     */
    public boolean matchesKeyword(@NonNull String message) {
        boolean matched = false;
        if (LiveValueUtils.hasElements(keywords)) {
            for (String keyword : keywords) {
                if (message.contains(keyword)) {
                    AdHelper.reportShow(adItem);
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    private void notifyResult(AdVideoSource item) {
        if (callback != null) {
            callback.onResult(item);
        }
    }

    private void applyEggAd(AdItemBean adItemBean) {
        // Only an ad of style 30 with at least one keyword and an image URL becomes the egg ad;
        // otherwise the previous ad and keywords stay in place.
        if (LiveValueUtils.isNotNull(adItemBean) && adItemBean.getStyle() == 30) {
            String[] keywords = adItemBean.getKeywords();
            if (LiveValueUtils.hasElements(keywords)) {
                final String imgUrl = adItemBean.getImgUrl();
                if (LiveValueUtils.hasText(imgUrl)) {
                    adItem = adItemBean;

                    // The image is fetched off the calling thread and its local path is stored in
                    // config, while the keywords take effect at once without waiting for the
                    // download.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            GlideDownloadTask task = new GlideDownloadTask(GlideHelper.getRequestManager(), imgUrl);
                            String path = task.download();
                            if (LiveValueUtils.hasText(path)) {
                                ConfigDefault.setLiveEggImageUri(path);
                            }
                        }
                    });

                    this.keywords = keywords;
                }
            }
        }
    }

    private void loadVideoAd(AdItemBean adItemBean) {
        // Once the timeout has reported null, a late video ad is dropped so the caller gets no
        // second result.
        if (timedOut) {
            return;
        }

        if (!LiveValueUtils.isNotNull(adItemBean)) {
            notifyResult(null);
            return;
        }

        final String videoUrl = adItemBean.getVideoUrl();
        if (!LiveValueUtils.hasText(videoUrl)) {
            notifyResult(null);
            return;
        }
        String cachePath = AdUtils.getVideoCachePath(videoUrl);
        // Only a video already cached on disk is offered; nothing is downloaded here.
        if (!LiveValueUtils.hasText(cachePath) || !isFileReady(cachePath)) {
            notifyResult(null);
            return;
        }

        String userProtectTime = adItemBean.getUserProtectTime();
        // The video is shown only when isAdExpired returns true, that is, when there is no record
        // or the protect time has passed.
        if (!isAdExpired(roomId, LiveValueUtils.toLong(userProtectTime))) {
            notifyResult(null);
            return;
        }

        AdVideoSource item = createVideoItem(cachePath, adItemBean);
        notifyResult(item);
        // The record is written after notifying, so the next load for this room measures the
        // protect time from now.
        saveAdRecord(roomId, videoUrl);
    }

    @NonNull
    private AdVideoSource createVideoItem(String url, AdItemBean adItemBean) {
        AdVideoSource item = new AdVideoSource(Uri.parse(url));
        item.setAdItem(adItemBean);
        return item;
    }

    // 文件是否存在
    private boolean isFileReady(String url) {
        return LiveValueUtils.hasText(url) && new File(url).exists();
    }

    // 是否过了屏蔽时间
    private boolean isAdExpired(String roomId, long time) {
        // Returns false for a blank room id, which blocks the video. With a protect time of 600000
        // ms and a last showing 700000 ms ago, 700000 > 600000, so it returns true. A stored time
        // that parses to -1 also counts as expired.
        boolean expired = false;
        if (LiveValueUtils.hasText(roomId)) {
            BeanLiveVideoAd videoAd = LiveVideoAdTable.loadVideoAd(roomId);
            if (!LiveValueUtils.isNotNull(videoAd)) {
                expired = true;
            } else {
                long preTime = LiveTextUtils.parseDate(videoAd.getVideoAdTime(), "yyyy_MM_dd_HH_mm_ss");
                if (preTime == -1 || System.currentTimeMillis() - preTime > time) {
                    expired = true;
                }
            }
        }
        return expired;
    }

    // 保存记录
    private void saveAdRecord(String roomId, String url) {
        // Updates the room's existing row or inserts a new one, stamping the video URL and the
        // current time in the same pattern isAdExpired parses.
        BeanLiveVideoAd videoAd = LiveVideoAdTable.loadVideoAd(roomId);
        boolean exists = (null != videoAd);
        if (!exists) {
            videoAd = new BeanLiveVideoAd();
        }
        videoAd.setVideoAdURL(url);
        String newTime = LiveTextUtils.formatDate(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
        videoAd.setVideoAdTime(newTime);
        videoAd.setRoomId(roomId);
        if (exists) {
            LiveVideoAdTable.updateVideoAd(videoAd);
        } else {
            LiveVideoAdTable.insertVideoAd(videoAd);
        }
    }

    private final class AdResponseListener implements AdProvider.Listener {
        @Override
        public void onAdLoaded(AdProvider adProvider) {
            if (null == adProvider) {
                return;
            }
            // Consumes the single skip set by start.
            if (skipNextResult) {
                skipNextResult = false;
                return;
            }

            // Marks the load so the timeout does nothing; the keyword ad is applied before the
            // video is checked.
            loaded = true;
            AdItemBean eggAd = adProvider.fetchAd("3");
            applyEggAd(eggAd);
            AdItemBean videoAd = adProvider.fetchAd("1");
            loadVideoAd(videoAd);
        }
    }

    public interface AdCallback {
        void onResult(AdVideoSource adVideoSource);
    }
}
