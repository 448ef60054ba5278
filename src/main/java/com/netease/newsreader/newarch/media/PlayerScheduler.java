/*
 * Chooses and configures the playback engine and turns a queue's current URI into the address the
 * engine loads. resolveUrl first rewrites the host from server config. It then either reports the
 * URL at once or routes it through the local video cache proxy: M3U8 playlists go through a proxy
 * callback, and other media through a background task. Every path ends in one
 * UrlCallback.onResolved call. All engines share a config built from the player HTTP client and a
 * buffer length set by server config.
 */
package com.netease.newsreader.newarch.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.config.serverconfig.item.custom.VideoDomainCfgItem;
import com.netease.videocache.VideoCacheManager;
import com.netease.videocache.VideoCacheProxy;
import com.netease.newsreader.framework.log.Logger;
import com.nt.topline.debug.DebugSwitches;

import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class PlayerScheduler {
    public static com.netease.striker2.StrikerPlayer createPlayer(Context context) {
        return createPlayer(context, false);
    }

    /**
     * isNePlayerEnabled always returns true, so isPlayerTrialEnabled alone decides on engine type
     * 3. Otherwise type 2 is used on API 16 and above, and type 1 below that; the log names the
     * choice.
     */
    public static com.netease.striker2.StrikerPlayer createPlayer(Context context, boolean bss) {
        com.netease.striker2.PlayerConfig config = buildConfig(bss);

        // 内部使用NEPlayer
        if (isNePlayerEnabled() && isPlayerTrialEnabled()) {
            log("NEPlayer");
            config.setOption("");
            return com.netease.striker2.StrikerPlayer.Factory.create(context, 3, config);
        } else if (supportsExoPlayer()) { // Android 4.1及以上版本用ExoPlayer
            log("ExoPlayer");
            return com.netease.striker2.StrikerPlayer.Factory.create(context, 2, config);
        } else {
            log("MediaPlayer");
            return com.netease.striker2.StrikerPlayer.Factory.create(context, 1, config);
        }
    }

    public static void resolveUrl(final UriQueue queue, final UrlCallback callback) {
        // 域名映射
        String uri = rewriteHost(queue);

        // Without a proxy, the callback runs synchronously on the caller's thread before
        // resolveUrl returns.
        if (!needsProxy(queue)) {
            // 不需要代理，直接同步回调结果
            callback.onResolved(uri);
        } else {
            // 设置缓存代理使用的网络请求client
            VideoCacheManager.getInstance().setHttpClient(PlayerHttpClient.getInstance().getClient());

            // M3U8
            if (VideoUtils.isM3u8Url(uri)) {
                // M3U8 playlists use the proxy's callback form, which reports either the proxy
                // address or the original URL.
                VideoCacheProxy.getProxyUrl(BaseApplication.getInstance(), uri, new CacheResultCallback(callback));
            } else { // 普通资源： 切换代理
                // Other media resolve their proxy address on the thread pool.
                ThreadPool.execute(new ResolveUrlTask(uri, callback));
            }
        }
    }

    public static boolean isNePlayerEnabled() {
        return true;
    }

    private static boolean isPlayerTrialEnabled() {
        // Either the debug switch or the server flag enables the trial engine.
        return DebugSwitches.isTestNePlayer() || ServerConfigCache.getInstance().isNePlayerEnabled();
    }

    private static boolean supportsExoPlayer() {
        // JELLY_BEAN is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // 构建PlayerConfig
    private static com.netease.striker2.PlayerConfig buildConfig(boolean bss) {
        // Http客户端
        OkHttpClient client = PlayerHttpClient.getInstance().getClient();

        // 动态参数调整
        int bufferedMs = VideoUtils.normalizeDelay(ServerConfigCache.getInstance().getPlayerBufferMs());

        // The bss flag is passed straight through. The buffer length comes from server config
        // after VideoUtils.normalizeDelay.
        com.netease.striker2.PlayerConfig config = new com.netease.striker2.PlayerConfig();
        config.setBss(bss);
        config.setHttpClient(client);
        config.setBufferMs(bufferedMs);

        return config;
    }

    // 是否需要代理
    private static boolean needsProxy(@NonNull UriQueue queue) {
        // Proxying requires both the queue's repeat flag and the server's video cache switch.
        return queue.isRepeatEnabled() && ServerConfigCache.getInstance().isVideoCacheEnabled();
    }

    // 单纯的域名映射，仅做替换，没有代理
    private static String rewriteHost(@NonNull UriQueue queue) {
        // The configured regex must match the whole host, since matches() is used rather than
        // find(). Every occurrence of the host text in the full URI is then replaced, and the
        // queue's current URI is updated, so later reads and history keys use the new address.
        // Missing config, a blank regex or value, or a URI without a host leave the URI unchanged.
        Uri currentUri = queue.getCurrentUri();
        String rawUri = currentUri.toString();

        // 映射配置
        VideoDomainCfgItem.VideoDomainBean item = ServerConfigCache.getInstance().getVideoDomainConfig();
        if (item != null) {
            String host1 = item.getRegex();
            String host2 = item.getValue();

            if (!TextUtils.isEmpty(host1) && !TextUtils.isEmpty(host2)) {
                String rawHost = currentUri.getHost();
                Pattern p = Pattern.compile(host1);

                if (!TextUtils.isEmpty(rawHost) && p.matcher(rawHost).matches()) {
                    // 替换HOST
                    rawUri = rawUri.replace(rawHost, host2);
                    queue.setCurrentUri(Uri.parse(rawUri)); // 更新
                }
            }
        }

        return rawUri;
    }

    // 替换真正的缓存代理URL
    private static String proxyUrl(String uri) {
        // Only strings starting with http go to the proxy. Anything else is returned unchanged.
        if (!TextUtils.isEmpty(uri) && uri.startsWith("http")) {
            return VideoCacheProxy.getProxyUrl(BaseApplication.getInstance(), uri);
        }

        return uri;
    }

    // 针对M3U8格式视频的结果回调给使用者
    private static class CacheResultCallback implements VideoCacheProxy.ProxyCallback {
        private UrlCallback callback;

        public CacheResultCallback(UrlCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCacheResult(String originUrl, String proxyUrl) {
            // An empty proxy address falls back to the original URL, so the callback always
            // receives an address.
            if (!TextUtils.isEmpty(proxyUrl)) { // 不为空就是需要的地址
                callback.onResolved(proxyUrl);
            } else {
                callback.onResolved(originUrl);
            }
        }

        @Override
        public void onCacheFailed(String originUrl) {
            callback.onResolved(originUrl); // 代理缓存生成未成功
        }
    }

    // 针对非M3U8格式的视频，切换成代理地址之后进行结果回调
    private static class ResolveUrlTask implements ThreadTask {
        private String url;
        private UrlCallback callback;

        public ResolveUrlTask(String url, UrlCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * This runs through doInBackground on the thread pool. An empty proxy result falls back to
         * the input URL.
         */
        public String resolve() {
            String uri = proxyUrl(url);

            // 代理地址为空时返回原地址
            return TextUtils.isEmpty(uri) ? url : uri;
        }

        public void deliver(String uri) {
            callback.onResolved(uri);
        }

        @Override
        public Object doInBackground() {
            return resolve();
        }

        @Override
        public void onPostExecute(Object result) {
            deliver((String) result);
        }
    }

    // 结果回调
    public interface UrlCallback {
        // 地址解析完毕
        void onResolved(String uri);
    }

    private static void log(String msg) {
        Logger.info("PlayerScheduler", "Player ------------ " + msg);
    }
}
