/*
 * Downloads videos ahead of playback into the video cache directory, naming each file by the hash
 * of its URL. preloadVideos hands a whole list to the batch prefetch manager when the
 * server-configured prefetch size is positive. preloadVideo covers the opposite case: it fetches
 * one video to a .immTmp temp file, renames it to the bare hashed name on completion, and deletes
 * it on error. shouldPreload, getTempPath and getFinalPath share urlHasher and cacheDir, so every
 * check and rename agrees on the same file names.
 */
package com.netease.nr.biz.video;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.list.video.VideoPrefetchManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.util.net.NetUtils;
import com.netease.videocache.CacheDirectory;
import com.netease.videocache.naming.DefaultUrlHasher;
import com.netease.videocache.naming.UrlHasher;

import java.io.File;
import java.util.ArrayList;

public class VideoPreloader {
    private static VideoPreloader instance;
    private UrlHasher urlHasher = new DefaultUrlHasher();
    private File cacheDir = CacheDirectory.getCacheDir(BaseApplication.getInstance());

    private VideoPreloader() {
    }

    /**
     * Lazily creates the single instance with a double null check; the lock taken is the
     * VideoPrefetchManager class object.
     */
    public static VideoPreloader getInstance() {
        if (instance == null) {
            synchronized (VideoPrefetchManager.class) {
                if (instance == null) {
                    instance = new VideoPreloader();
                }
            }
        }
        return instance;
    }

    public void preloadVideos(ArrayList<BeanVideo> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // 视频预加载条数
        int count = ServerConfigCache.getInstance().getPrefetchVideoSize();
        // A count of zero or less disables batch prefetching; NetworkCheck lets the manager skip
        // prefetching when the network is not fast.
        if (count > 0) {
            VideoPrefetchManager.getInstance().prefetch(urls, count, new NetworkCheck());
        }
    }

    /**
     * 预加载一个视频
     */
    public void preloadVideo(VideoEntity video, final PreloadCallback callback) {
        // Single-video preloading runs only when batch prefetch is off (prefetch size zero or
        // negative). It then also needs the download flag, a non-empty mp4 URL, Wi-Fi, no running
        // download for that URL, and no cached or partial file.
        if (ServerConfigCache.getInstance().getPrefetchVideoSize() > 0) {
            return;
        }

        if (!ServerConfigCache.getInstance().isPrefetchDownload()) {
            return;
        }
        if (video == null || TextUtils.isEmpty(video.getMp4Url())) {
            return;
        }
        if (!NetUtils.isWifiConnected(BaseApplication.getInstance())) {
            return;
        }
        // 已经有下载进程，退出
        if (DownloadManager.getInstance().isDownloading(video.getMp4Url())) {
            return;
        }
        // 本地已经有缓存，退出
        if (!shouldPreload(video.getMp4Url())) {
            return;
        }
        String tempPath = getTempPath(video.getMp4Url());
        if (TextUtils.isEmpty(tempPath)) {
            return;
        }
        Logger.info("视频缓存", "沉浸式开始预加载 " + tempPath);
        DownloadManager.getInstance().download(video.getMp4Url(), tempPath,
                104, new DownloadListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onProgress(String url, int downloadedLength, int contentLength) {

                    }

                    @Override
                    public void onCancel(String url, int downloadedLength, int contentLength) {

                    }

                    @Override
                    public void onComplete(String url) {
                        // The temp file is promoted to its final name before the caller hears of
                        // it; the callback receives the URL, not a file path.
                        onPreloadFinished(url);
                        if (callback != null) {
                            callback.onPreloaded(url);
                        }
                    }

                    @Override
                    public void onError(String url, int reason, String errorMsg) {
                        // Removing the partial temp file matters because shouldPreload treats an
                        // existing .immTmp file as present and would refuse later attempts for
                        // this URL.
                        deleteTempFile(url);
                    }
                });
    }

    /**
     * 检查是否应该预加载
     * <ol>
     * <li>不存在一个缓存文件，检查是否存在对应 urlHash 为名称的文件</li>
     * <li>存在一个下载过程文件，检查是否存在对应 urlHash 为名称的 .download 结尾的文件</li>
     * <li>预加载过程中的临时文件，检查是否存在对应 urlHash 为名称的 .immTmp 结尾的文件</li>
     * </ol>
     *
     * @param urlStr URL
     * @return 是否应该预加载对应的内容
     */
    private boolean shouldPreload(String urlStr) {
        // Any one of the three files existing makes the result false; the checks do not
        // short-circuit, so all three are tested every time.
        boolean result = true;
        if (TextUtils.isEmpty(urlStr)) {
            result = false;
        } else {
            String dlPath = urlHasher.hash(urlStr) + ".download";
            // 1
            if (new File(getFinalPath(urlStr)).exists()) {
                result = false;
            }
            // 2
            if (new File(cacheDir, dlPath).exists()) {
                result = false;
            }
            // 3
            if (new File(getTempPath(urlStr)).exists()) {
                result = false;
            }
            Logger.info("视频缓存", "沉浸式预加载下载检查 " + result);
        }
        return result;
    }

    /**
     * 预加载临时文件
     *
     * @param urlStr 视频地址
     * @return 预加载的临时文件路径
     */
    private String getTempPath(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        String hashedUrl = urlHasher.hash(urlStr);
        String tmpFile = hashedUrl + ".immTmp";
        return new File(cacheDir, tmpFile).getAbsolutePath();
    }

    /**
     * 预加载完成后的最终文件，不带任何特殊后缀
     *
     * @param urlStr 视频地址
     * @return 最终文件明
     */
    private String getFinalPath(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        String hashedUrl = urlHasher.hash(urlStr);
        return new File(cacheDir, hashedUrl).getAbsolutePath();
    }

    private void onPreloadFinished(String url) {
        if (!TextUtils.isEmpty(url)) {
            File tempFile = new File(getTempPath(url));
            File finalFile = new File(getFinalPath(url));
            if (tempFile.exists()) {
                // When the final file already exists the temp copy is redundant and is deleted;
                // otherwise it is renamed, and a failed rename leaves it in place, which keeps
                // shouldPreload refusing this URL.
                if (!finalFile.exists()) {
                    if (tempFile.renameTo(finalFile)) {
                        Logger.info("视频缓存", "沉浸式预加载成功 " + finalFile);
                    }
                } else {
                    // 临时文件要删除
                    tempFile.delete();
                }
            }
        }
    }

    private void deleteTempFile(String url) {
        // Failures are swallowed, so a missing or undeletable temp file is ignored.
        try {
            // getTempPath already returns an absolute path inside cacheDir
            File temp = new File(getTempPath(url));
            temp.delete();
        } catch (Exception e) {

        }
    }

    /**
     * 检查当前网络是否适合自动预加载
     */
    private static class NetworkCheck implements VideoPrefetchManager.PrefetchFilter {
        @Override
        public boolean canPrefetch() {
            // Gates only the batch path in preloadVideos; preloadVideo checks Wi-Fi on its own
            // instead.
            return NetUtils.isFastNetwork(BaseApplication.getInstance());
        }
    }

    public interface PreloadCallback {
        /**
         * Receives the video URL whose download completed, after its temp file has been handled.
         */
        void onPreloaded(String path);
    }
}
