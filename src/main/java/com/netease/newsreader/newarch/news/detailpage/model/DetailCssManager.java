/*
 * Finds CSS files stored on the device for detail pages. loadCssNames runs once on a worker
 * thread: it unpacks a zip from the temp directory into the CSS directory when its MD5 matches the
 * configured value, then records the .css names found there. getCssPath resolves a requested
 * stylesheet against that set and returns "" until the load has run, so the load must come first.
 * The singleton is created under a lock, but cssNames itself is read and written without one.
 */
package com.netease.newsreader.newarch.news.detailpage.model;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.system.ZipUtils;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.Executors;

public class DetailCssManager {

    private static DetailCssManager instance;

    private HashSet<String> cssNames;

    private DetailCssManager() {
    }

    public synchronized static DetailCssManager getInstance() {
        if (instance == null) {
            instance = new DetailCssManager();
        }
        return instance;
    }

    /*
     * 只在首次调用时读取css名字列表
     */
    @WorkerThread
    public void loadCssNames() {
        // Scans only on the first call; later calls do nothing even if files change, and an empty
        // result is kept as an empty set, so it is never retried.
        if (cssNames == null) {
            cssNames = scanCssFiles();
        }
    }

    public String getCssPath(String cssName, String mRawUrl, String url) {
        if (cssNames != null) {
            String dir = FilePathProvider.getCssDir();
            // Precedence is url, then cssName, then a suffix match on mRawUrl; the first two need
            // an exact name ending in ".css".
            if (!TextUtils.isEmpty(url) && url.endsWith(".css") && cssNames.contains(url)) {
                return dir + url;
            } else if (!TextUtils.isEmpty(cssName) && cssName.endsWith(".css") && cssNames.contains(cssName)) {
                return dir + cssName;
            } else if (!TextUtils.isEmpty(mRawUrl)) {
                for (String name : cssNames) {
                    if (!TextUtils.isEmpty(name) && name.length() > 4 && mRawUrl.endsWith(name.substring(0, name.length() - 4))) {
                        return dir + name;
                    }
                }
            }
        }
        return "";
    }

    /**
     * 解压css包后获取css目录下的css文件列表
     */
    private HashSet<String> scanCssFiles() {
        HashSet<String> set = new HashSet<>();
        File cssDir = FileUtils.getAppDir();
        // Without an existing app directory nothing is unpacked or scanned and the set stays
        // empty.
        if (cssDir == null || !cssDir.isDirectory()) {
            return set;
        }

        String tempCssZiPPath = FilePathProvider.getTmpDir();
        String cssDirPath = FilePathProvider.getCssDir();
        unzipCssPackage(tempCssZiPPath, cssDirPath, ConfigDefault.getNewsPageCssZIPMD5(""));
        // File.list returns null when the directory is missing or cannot be read; only top-level
        // entries are seen.
        String zipFileList[] = new File(cssDirPath).list();
        if (zipFileList == null) {
            return set;
        }
        for (String name : zipFileList) {
            if (!TextUtils.isEmpty(name)) {
                if (name.endsWith(".css")) {
                    set.add(name);
                }
            }
        }
        return set;
    }

    private void unzipCssPackage(String path, final String cssDirPath, String md5) {
        final File cssZipFile = new File(path);
        // The temp path must be an existing directory that holds the package.
        if (!cssZipFile.exists() || !cssZipFile.isDirectory()) {
            return;
        }
        File[] files = cssZipFile.listFiles();
        // Only the first entry of listFiles is considered, and File.listFiles guarantees no order.
        if (files == null || files.length <= 0 || !files[0].exists() || !files[0].isFile()) {
            return;
        }
        final File srcCP = files[0];
        String fileName = srcCP.getName().toLowerCase();
        // The lowercased name makes ".ZIP" pass too; the check is on "zip" without a dot.
        if (!fileName.endsWith("zip")) {
            return;
        }
        try {
            if (EncryptUtils.verifyFileMD5(md5, srcCP)) {
                // The old CSS directory is removed before unpacking so that files missing from the
                // new package don't linger.
                com.netease.newsreader.framework.util.FileUtils.delete(new File(cssDirPath));
                ZipUtils.unzip(srcCP.getName(), path, cssDirPath);
            }

            // The package is deleted in the background whether or not its MD5 matched, so a
            // mismatched zip is discarded as well.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    com.netease.newsreader.framework.util.FileUtils.delete(cssZipFile);
                }
            });
        } catch (Exception e) {
            // On failure the scan still lists whatever the CSS directory already holds.
            e.printStackTrace();
        }
    }
}
