/*
 * Downloads a new default font package when the server config names one whose checksum differs
 * from the last one installed, and only while on Wi-Fi. The file is saved in the app's files
 * directory under the MD5 of its URL. After the download completes, a thread-pool task checks its
 * MD5 against the checksum. On a match it extracts the two font files and records the checksum and
 * loaded flag; on a mismatch it deletes the file.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.downloader.EmptyDownloadListener;
import com.netease.nr.biz.font.FontHelper;
import com.netease.nr.biz.font.bean.DefaultFontBean;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.net.NetUtils;

import java.io.File;

/**
 * Desc: 字体下载配置Parser<br>
 */
public class DefaultFontConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyDefaultFont(data);
    }

    //下载最新字体。
    private void applyDefaultFont(ServerConfigData data) {
        if (data.getDefault_font() != null && !TextUtils.isEmpty(data.getDefault_font().getValue())) {
            final Context context = BaseApplication.getInstance();
            // Without Wi-Fi the item is skipped for this run and nothing is stored, so a later run
            // on Wi-Fi can still download it.
            if (!NetUtils.isWifiConnected(context)) return;
            DefaultFontBean defaultFontBean = data.getDefault_font().getValueBean();
            if (defaultFontBean != null) {
                final String fontURL = defaultFontBean.getFont_url();
                final String checksum = defaultFontBean.getChecksum();
                //判断字体是否已经下载
                String md5 = ConfigDefault.getDefaultFontMD5();
                // The stored MD5 is the checksum of the last verified package, so a matching
                // checksum means that package is already installed.
                if (TextUtils.isEmpty(fontURL) || TextUtils.isEmpty(checksum) || checksum.equals(md5)) {
                    return;
                }
                // Hashing the URL gives a stable file name, so the same URL always downloads to
                // the same path.
                final String fontPath = context.getFilesDir() + "/" + TextCodec.md5(fontURL);

                Logger.log("字体下载", "start");
                DownloadManager.getInstance().download(fontURL, fontPath, new EmptyDownloadListener() {
                    @Override
                    public void onComplete(final String result) {
                        super.onComplete(result);
                        Logger.log("字体下载", "finish");
                        // Verification and unzipping run on the thread pool, off the download
                        // callback's thread.
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(fontPath);
                                if (EncryptUtils.verifyFileMD5(checksum, file)) {
                                    FontHelper.unzipFont(fontPath, "HYQiHei.ttf", "HYQiHei_Bold.ttf", null);
                                    // The checksum is stored only after a passing check, so a
                                    // failed download is tried again when the next config arrives.
                                    ConfigDefault.setDefaultFontMD5(checksum);
                                    ConfigDefault.setDefaultFontLoaded(true);
                                } else {
                                    FileUtils.deleteFile(file);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
