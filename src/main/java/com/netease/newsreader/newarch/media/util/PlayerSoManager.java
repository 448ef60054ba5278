/*
 * Makes sure a native player engine library exists in a private app directory and matches a known
 * MD5. prepareEngineSo runs on the thread pool. It deletes every file in that directory whose MD5
 * is not in the accepted list, then either marks the engine ready or downloads the library to a
 * .temp file. On completion the temp file is checked, swapped in for the old library, and the
 * ready flag is set. On error, only a log line is written.
 */
package com.netease.newsreader.newarch.media.util;

import android.content.Context;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.BaseTask;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.util.encrypt.EncryptUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerSoManager {

    public static void prepareEngineSo() {
        ThreadPool.execute(new BaseTask() {
            @Override
            protected Object doInBackground() {
                // Clears files left by earlier runs (such as a refused .temp) before a new
                // download starts, so the download in progress is never deleted.
                deleteStaleFiles();
                if (isEngineSoMissing()) {
                    downloadEngineSo();
                } else {
                    markEngineReady();
                }
                return null;
            }
        });
    }

    private static void downloadEngineSo() {
        // Downloads under a separate name so the existing library is left alone until the new file
        // has passed the MD5 check.
        final String tempSoPath = getEngineDir() + File.separator + "libnelpengine.so.temp";
        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.download(ApiUrls.nelpengineSoPath, tempSoPath, new DownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(String url, int curPos, int length) {
            }

            @Override
            public void onCancel(String url, int curPos, int length) {
            }

            @Override
            public void onComplete(String url) {
                Logger.info("PlayerSoDownModel", "NELivePlayer engine so download finished");
                File tempSoFile = new File(tempSoPath);
                // Only a file matching the accepted MD5 replaces the library; otherwise nothing is
                // moved and the engine is not marked ready.
                if (isValidEngineSo(tempSoFile)) {
                    File soFile = getEngineSoFile();
                    if (soFile.exists()) {
                        soFile.delete();
                    }
                    tempSoFile.renameTo(soFile);
                    markEngineReady();
                }
            }

            @Override
            public void onError(String t, int errorCode, String errorMsg) {

                Logger.info("PlayerSoDownModel", "NELivePlayer engine so download error");
            }
        });
    }


    public static boolean isEngineSoMissing() {
        File engineSoFile = getEngineSoFile();
        // Missing covers both an absent file and one whose MD5 does not match, so a damaged
        // library also leads to a download.
        return engineSoFile == null || !engineSoFile.exists() || !isValidEngineSo(engineSoFile);
    }

    private static boolean isValidEngineSo(File file) {
        boolean valid = false;
        // A null or absent file counts as invalid without being hashed.
        if (file != null && file.exists()) {
            valid = EncryptUtils.verifyFileMD5(VALID_SO_MD5, file);
            Logger.debug("PlayerSoDownModel", "checkEngineSo--->>: result");
        }
        return valid;
    }

    public static File getEngineDir() {
        // Context.getDir creates the directory when it does not exist yet.
        return BaseApplication.getInstance().getDir("nrLib", Context.MODE_PRIVATE);
    }


    // ================ so文件 ===================
    private static ArrayList<String> validMd5s = new ArrayList<>();
    /**
     * The single accepted hash is used both to check the library file and, through validMd5s, to
     * decide which files deleteStaleFiles keeps.
     */
    private static final String VALID_SO_MD5 = "0a6c0b1fdeeabf3e3b7b49771ec31f6e";

    static {
        validMd5s.add(VALID_SO_MD5);
    }

    /**
     * Set by markEngineReady from the background task; an AtomicBoolean, so other threads see the
     * update.
     */
    private static AtomicBoolean engineReady = new AtomicBoolean(false);



    public static File getEngineSoFile() {
        return new File(getEngineDir(), "libnelpengine.so");
    }

    private static void markEngineReady() {
        engineReady.set(true);
    }


    public static void deleteStaleFiles() {
        File engineDir = getEngineDir();
        File[] files = engineDir.listFiles();
        // listFiles returns null when the directory cannot be listed; an empty or unlistable
        // directory is left alone.
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String md5 = EncryptUtils.getMd5Code(file);
            // Files are judged only by content. A file whose hash is in validMd5s is kept whatever
            // its name, and every other file is deleted.
            if (!validMd5s.contains(md5)) {
                file.delete();
            }
        }
    }
}
