/*
 * Tells whether a URL has finished downloading: true only when its stored row has status 1003 and
 * a file exists at that row's stored path.
 */
package com.netease.nr.biz.downloader;

import com.netease.nr.base.db.tableManager.DownloadTable;

import java.io.File;

/**
 * 判断文件是否存在
 */

public class FileDownloadChecker {

    /**
     * 文件是否下载过
     * @param url 真实的url
     * @return 已下载完成且文件存在时为true
     */
    public static boolean isDownloaded(String url) {
        boolean r = false;

        DLBean bean = DownloadTable.loadDownloadByUrl(url);
        if (bean != null) {
            String path = bean.getFilePath();
            // getFilePath returns dirPath, which DownloadTask uses as the file itself.
            File file = new File(path);
            // 1003: 下载完成
            if (bean.getStatus() == 1003 && file.exists()) {
                r = true;
            }
        }

        return r;
    }
}
