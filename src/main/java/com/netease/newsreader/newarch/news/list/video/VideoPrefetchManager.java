/*
 * Prefetches the start of video files into the video cache directory in the background. prefetch
 * turns each bean's KB sizes into bytes and queues one task per URL on a single worker thread, so
 * tasks run one after another. Each task resumes a .temp file with an HTTP Range request up to the
 * prefetch size. It then renames the file to the bare hashed name when it reaches the full size,
 * or to a .download name otherwise. Either final name existing stops later tasks for the same URL.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.videocache.CacheDirectory;
import com.netease.videocache.naming.DefaultUrlHasher;
import com.netease.videocache.naming.UrlHasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPrefetchManager {
    /**
     * One worker thread: queued tasks never overlap, so two tasks for the same URL cannot write
     * its temp file at once.
     */
    private ExecutorService executor;
    private UrlHasher fileNameGenerator;
    private File cacheDir;

    private static VideoPrefetchManager instance;

    private VideoPrefetchManager() {
        fileNameGenerator = new DefaultUrlHasher();
        cacheDir = CacheDirectory.getCacheDirectory(BaseApplication.getInstance());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Creates the shared instance lazily on first call, checking again under the class lock before
     * constructing.
     */
    public static VideoPrefetchManager getInstance() {
        if (instance == null) {
            synchronized (VideoPrefetchManager.class) {
                if (instance == null) {
                    instance = new VideoPrefetchManager();
                }
            }
        }

        return instance;
    }

    /**
     * 为视频列表预加载数据.
     * @param list      需要预加载的视频列表.
     * @param prefix    需要预加载的视频的长度 单位KB.
     */
    public void prefetch(List<BeanVideo> list, int prefix, PrefetchFilter filter) {
        // A null or empty list, or a prefix of zero or less, queues nothing.
        if (list == null || list.isEmpty() || prefix <= 0) {
            return;
        }

        for (BeanVideo bean : list) {
            if (bean != null) {
                // Example: prefix 300 and getSizeSD() 2048 give a 307200-byte target and a
                // 2097152-byte full size.
                submitDownload(bean.getMp4_url(), prefix * 1024, bean.getSizeSD() * 1024, filter);
            }
        }
    }

    private void submitDownload(String url, int prefix, int totalSize, PrefetchFilter filter) {
        // Beans with a null or empty mp4 URL are skipped.
        if (TextUtils.isEmpty(url) || prefix <= 0) {
            return;
        }

        executor.execute(new VideoDownloadTask(url, prefix, totalSize, filter));
    }

    private class VideoDownloadTask implements Runnable {

        private String url;
        /**
         * minSize is the byte count the prefetch aims to hold; totalSize is the full length that
         * decides whether the result counts as complete.
         */
        private long minSize;
        private long totalSize;
        private PrefetchFilter filter;

        private final String fileName;
        private final String tempFileName;
        private final String downloadFileName;

        public VideoDownloadTask(String url, long minSize, long totalSize, PrefetchFilter filter) {
            this.url        = url;
            this.minSize    = minSize;
            this.totalSize  = totalSize;
            this.fileName   = fileNameGenerator.hash(url);
            // All three names share the URL hash: .temp while fetching, the bare hash once
            // complete, and .download when finished short of the full size.
            this.tempFileName = fileName + ".temp";
            this.downloadFileName = fileName + ".download";
            this.filter = filter;
        }

        /**
         * 判断是否需要继续下载这个视频.
         * 如果本地有“下载中”或者“下载完整”的文件，都不需要下载.
         */
        private boolean shouldDownload() {
            // Evaluated when the task runs, not when it is queued, so files renamed by earlier
            // tasks for the same URL are seen.
            return (filter == null || filter.canPrefetch())
                    && !(new File(cacheDir, fileName).exists())
                    && !(new File(cacheDir, downloadFileName).exists());
        }

        /**
         * 预下载结束，校验下载文件的大小，下载完整的话，重命名为fileName，否则重命名为downloadFileName.
         * @param file 下载后的文件
         * @param totalSize 完整文件的大小
         */
        private void finishDownload(File file, long totalSize) {
            if (file == null) {
                return;
            }

            long size = file.length();

            Logger.debug("PrefetchVideoController", "DownloadResult url:" + url + "\nsize:" + size + ";totalSize:" + totalSize);
            // Example: with totalSize 2097152, a 307200-byte file becomes the .download file; a
            // totalSize of 0 makes any file, even an empty one, count as complete. If the target
            // name already exists, the temp file is deleted instead.
            if (size >= totalSize) {
                File daf = new File(cacheDir, this.fileName);
                if (!daf.exists()) {
                    file.renameTo(daf);
                } else {
                    file.delete();
                }
            } else {
                File daf = new File(cacheDir, downloadFileName);
                if (!daf.exists()) {
                    file.renameTo(daf);
                } else {
                    file.delete();
                }
            }
        }

        @Override
        public void run() {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                if (shouldDownload()) {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    File daf = new File(cacheDir, tempFileName);
                    if (!daf.exists()) {
                        daf.createNewFile();
                    }

                    // A temp file left by a task that failed before finishDownload has a non-zero
                    // length, and the request resumes from that offset.
                    long downloadSize = daf.length();

                    Logger.debug("PrefetchVideoController", "Download url:" + url + "\npath:" + daf.getAbsolutePath() + ";already size:" + downloadSize);

                    // Already holding enough returns early, leaving the temp file unrenamed.
                    if (downloadSize >= minSize) {
                        return;
                    }

                    HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());

                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Example: downloadSize 0, minSize 307200 and totalSize 2097152 send
                    // bytes=0-307199; when minSize is at least totalSize the end is left open, as
                    // in bytes=0-.
                    connection.setRequestProperty("Range", "bytes=" + downloadSize + "-" + (minSize < totalSize ? String.valueOf(minSize - 1) : ""));

                    int responseCode = connection.getResponseCode();

                    // Opened in append mode so a ranged response continues an earlier partial
                    // temp file; a 200 reply carries the whole body, so the file is rewritten.
                    outputStream = new FileOutputStream(daf, responseCode != 200);

                    // Only 200 and 206 bodies are copied; any other code writes nothing, yet
                    // finishDownload still renames whatever the temp file holds.
                    switch (responseCode) {
                        case 200:
                        case 206:
                            inputStream = connection.getInputStream();
                            byte[] buf = new byte[10 * 1024];

                            int ch = -1;
                            while ((ch = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, ch);
                            }
                            break;
                    }

                    finishDownload(daf, totalSize);
                }
            } catch (Exception e) {
                // Any failure, such as a 15-second timeout, is only printed; the temp file stays,
                // so its length becomes the next task's starting offset.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Consulted by each task just before it downloads; passing null lets every task proceed.
     */
    public interface PrefetchFilter {
        boolean canPrefetch();
    }
}
