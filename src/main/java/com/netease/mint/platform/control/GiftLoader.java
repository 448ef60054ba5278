/*
 * Downloads gift animation resources on one background thread and reports the outcome on the main
 * thread. A load fetches a JSON config from the gift url with OkHttp and parses it with Gson. It
 * then downloads each frame the config names into the gift folder under the cache path, skipping
 * frames already on disk. loadAdvanceGift hands back the config with its frame names replaced by
 * local file paths, while loadPreviewAnimation downloads the preview frames and hands back the
 * preview part built from the config. Every failure, including HTTP errors and parse exceptions,
 * is passed to ErrorReporter and ends in one onLoadFail call.
 */
package com.netease.mint.platform.control;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.data.bean.bussiness.AdvanceGiftBean;
import com.netease.mint.platform.data.bean.bussiness.GiftConfigBean;
import com.netease.mint.platform.utils.ErrorReporter;
import com.netease.mint.platform.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 礼物动画资源的下载：礼物的地址给出一份配置（json），配置列出的帧图片相对于该地址；
 * 帧图片下载到礼物资源目录，已下载的不再下载。结果在主线程回调。
 */
public class GiftLoader {

    /**
     * Receives a load's outcome: one of the two methods is called per load, always on the main
     * thread.
     */
    public interface GiftLoadCallback<T> {
        void onLoadSuccess(T data);

        void onLoadFail(String msg);
    }

    /** The module's cache folder. */
    public static String cachePath = AppConfig.getAppContext() == null ? null
            : new File(AppConfig.getAppContext().getCacheDir(), AppConfig.getStorageDirName()).getPath();

    private static GiftLoader instance;

    /** Where downloaded frames are kept. */
    public final String giftResourceDir;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread runs all loads in the order they were requested, so two loads never write the
     * same frame file at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted through this handler, so they run on the main thread whichever thread
     * finished the load.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private GiftLoader() {
        // If no app context existed when the class loaded, cachePath is filled in now, so
        // AppConfig.getAppContext() must not be null by the first getInstance call.
        if (cachePath == null) {
            cachePath = new File(AppConfig.getAppContext().getCacheDir(), AppConfig.getStorageDirName()).getPath();
        }
        giftResourceDir = cachePath + File.separator + "gift";
    }

    public static synchronized GiftLoader getInstance() {
        if (instance == null) {
            instance = new GiftLoader();
        }
        return instance;
    }

    /** Loads an advanced gift's animation: its config and all its frames. */
    public void loadAdvanceGift(final String url, final GiftLoadCallback<AdvanceGiftBean> callback) {
        // An empty url fails at once on the caller's thread, without using the executor, but the
        // callback still arrives through the main handler.
        if (StringUtils.isEmpty(url)) {
            fail(callback, "no gift url");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetchText throws on network or HTTP errors and Gson throws on malformed
                    // JSON; both reach the catch below and become onLoadFail with the exception's
                    // message.
                    AdvanceGiftBean gift = gson.fromJson(fetchText(url), AdvanceGiftBean.class);
                    // The frames and the playback range are needed to play, so without them the
                    // gift is rejected before anything is downloaded.
                    if (gift == null || gift.getPaths() == null || gift.getAnimation() == null) {
                        fail(callback, "bad gift config " + url);
                        return;
                    }
                    // Paths come back in the same order as the names, so entry i of paths is frame
                    // i.
                    gift.setPaths(download(url, gift.getPaths()));
                    succeed(callback, gift);
                } catch (IOException | RuntimeException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    /** Loads a gift's preview animation: its config and the preview frames. */
    public void loadPreviewAnimation(final String url, final GiftLoadCallback<GiftConfigBean.PreviewAnimateImgBean> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GiftConfigBean config = gson.fromJson(fetchText(url), GiftConfigBean.class);
                    if (config == null || config.getPreview_animate_img() == null || config.getPreview_animate_img().getNames() == null) {
                        fail(callback, "bad gift config " + url);
                        return;
                    }
                    // The frames are fetched before the preview is built; success may carry null
                    // when buildAnimationGiftConfigBean returns null.
                    download(url, config.getPreview_animate_img().getNames());
                    GiftConfigBean local = config.buildAnimationGiftConfigBean();
                    succeed(callback, local == null ? null : local.getPreview_animate_img());
                } catch (IOException | RuntimeException e) {
                    fail(callback, e.getMessage());
                }
            }
        });
    }

    /**
     * Blocks the worker thread until the whole body is read. Any non-2xx status or missing body
     * throws an IOException naming the code and url, and the response is closed on every path.
     */
    private String fetchText(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.string();
        } finally {
            response.close();
        }
    }

    /** Downloads each named frame next to the config url; returns the local paths. */
    private List<String> download(String configUrl, List<String> names) throws IOException {
        // Frame names are relative to the config's folder: a config url ending in /a/config.json
        // gives a base ending in /a/, and frame 1.png is fetched from that base plus 1.png.
        String base = configUrl.endsWith("/") ? configUrl : configUrl.substring(0, configUrl.lastIndexOf('/') + 1);
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            // Files are keyed by frame name alone under giftResourceDir, so a name already present
            // there as a regular file is reused without a request, whichever gift fetched it.
            File file = new File(giftResourceDir, name);
            if (!file.isFile()) {
                File parent = file.getParentFile();
                // Names may include subfolders, so the parent folder is created first; if mkdirs
                // fails, the whole load fails.
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                Response response = client.newCall(new Request.Builder().url(base + name).build()).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code() + " for " + base + name);
                    }
                    // Bytes go to a .part file and are renamed only after the stream is fully
                    // copied, so an interrupted download never leaves a file that the isFile check
                    // above would take as complete.
                    File part = new File(file.getPath() + ".part");
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    // A failed rename aborts the load; frames finished before it stay on disk and
                    // are reused by the next load.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                } finally {
                    response.close();
                }
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Posts rather than calling directly, so the callback runs on the main looper even though this
     * is reached from the executor thread.
     */
    private <T> void succeed(final GiftLoadCallback<T> callback, final T data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadSuccess(data);
            }
        });
    }

    private <T> void fail(final GiftLoadCallback<T> callback, final String msg) {
        // Every failure is reported before the callback is posted.
        ErrorReporter.report(new IOException(msg));
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFail(msg);
            }
        });
    }
}
