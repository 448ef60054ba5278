/*
 * Downloads and installs a new article-page template package when the server announces a version
 * that is not compatible with the one stored locally. The zip is saved in the app's files
 * directory under the MD5 of its URL. After the download completes, a thread-pool task validates
 * it against the server checksum, unzips it into the template directory and stores the new
 * version. If validation fails, the task deletes the file instead. Nothing happens until some
 * local template version has been recorded.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.framework.util.FileUtils;
import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.item.custom.DocPagerTemplateCfgItem;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.downloader.EmptyDownloadListener;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.system.ZipUtils;

import java.io.File;

/**
 * Desc: 正文模板配置数据parser<br>
 */
public class DocTemplateConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyDocTemplate(data);
    }

    //下载最新正文模板
    private void applyDocTemplate(final ServerConfigData data) {
        final String lastVersion = ConfigDefault.getKeyDocNewTemplateVersion();
        // An empty stored version makes the handler skip the item entirely, so this path only
        // upgrades a template that is already recorded.
        if (TextUtils.isEmpty(lastVersion)) {
            return;
        }
        if (data.getDocpage_template() != null && !TextUtils.isEmpty(data.getDocpage_template().getValue())) {
            DocPagerTemplateCfgItem.DocPageTemplateBean docpageTemplate = data.getDocpage_template().getValueBean();
            if (docpageTemplate != null && !TextUtils.isEmpty(docpageTemplate.getVersion())) {
                final String version = docpageTemplate.getVersion();
                final String url = docpageTemplate.getUrl();
                final String checksum = docpageTemplate.getChecksum();
                Logger.log("正文模板下载", "lastVersion" + lastVersion + "newVersion" + version);
                // Returns when DetailPageHelper judges the stored and announced versions
                // compatible, or when url or checksum is missing.
                if (DetailPageHelper.isVersionCompatible(lastVersion, version) || TextUtils.isEmpty(url) || TextUtils.isEmpty(checksum)) {
                    return;
                }
                // Hashing the URL gives a stable file name inside basePath.
                final String fileName = TextCodec.md5(url);
                final String basePath = BaseApplication.getInstance().getFilesDir() + File.separator;
                // Read on the calling thread and captured by the callback together with version,
                // checksum and the paths.
                final String templateDir = FilePathProvider.getTemplateDir();
                DownloadManager.getInstance().download(url, basePath + fileName, new EmptyDownloadListener() {
                    @Override
                    public void onComplete(final String result) {
                        super.onComplete(result);
                        Logger.log("正文模板下载", "finish");
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File file = new File(basePath + fileName);
                                    String md5 = EncryptUtils.getMd5Code(file);
                                    boolean isFileMD5Right = false;
                                    if (!TextUtils.isEmpty(md5)) {
                                        // The checksum is not the file's plain MD5. It is
                                        // compared, case-insensitively, against the MD5 of the
                                        // file's MD5 followed by "docpage_template" and the
                                        // version. So a file passes only for the version it was
                                        // announced with; for example, file MD5 m and version v
                                        // give md5(m + "docpage_template" + v).
                                        String docTemAndVersion = TextCodec.md5(md5 + "docpage_template" + version);
                                        isFileMD5Right = checksum.equalsIgnoreCase(docTemAndVersion) ? true : false;
                                    }
                                    // An empty MD5 leaves the flag false, which deletes the file.
                                    if (isFileMD5Right) {
                                        ZipUtils.unzip(fileName, basePath, templateDir);
                                        // Storing the version only after unzipping means a failed
                                        // check keeps the old version, so the next config retries
                                        // the download.
                                        ConfigDefault.setKeyDocNewTemplateVersion(version);
                                    } else {
                                        FileUtils.deleteFile(file);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
