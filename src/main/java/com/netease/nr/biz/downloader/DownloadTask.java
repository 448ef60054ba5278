/*
 * Downloads one bean's URL into the file at bean.dirPath over HttpURLConnection. When a shorter
 * partial file exists, it resumes with a Range header. Every status change is written to the
 * download table, and the manager learns of progress only through those writes. The status goes to
 * 1002 while streaming, with throttled writes, then to 1003 on completion or 1004 on cancel. A
 * response other than 200 or 206, or any exception, sets 1005.
 */
package com.netease.nr.biz.downloader;

import android.text.TextUtils;

import com.netease.nr.base.db.tableManager.DownloadTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    /**
     * Starts at 0, so the first chunk read always writes a 1002 update.
     */
    private long lastUpdateTime; // 上次更新时间，更新频率控制
    private DLBean bean;

    DownloadTask(DLBean dlBean) {
        bean = dlBean;
    }

    @Override
    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL imgUrl = new URL(bean.realUrl);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            // Connect and read timeouts are one minute each.
            conn.setConnectTimeout(1 * 60 * 1000);
            conn.setReadTimeout(1 * 60 * 1000);
            // dirPath is used as the full path of the target file.
            bean.file = new File(bean.dirPath);
            if (bean.file.exists()) {
                long localFileLength = bean.file.length();
                // For example, a local length of 4000 with a stored totalBytes of 10000 sends
                // "bytes=4000-" and starts counting at 4000. When totalBytes is 0 or -1, the
                // condition is false and the file is deleted and fetched again.
                if (localFileLength > 0 && localFileLength < bean.totalBytes) {//如果文件没有下载完
                    conn.setRequestProperty("Range", "bytes=" + localFileLength
                            + "-");
                    bean.currentBytes = (int) localFileLength;//将本地文件大小设置为当前大小

                } else {
                    bean.file.delete();
                    bean.file.getParentFile().mkdir();
                    bean.currentBytes = 0;
                    // Only the fresh-download paths read the length; a resumed download keeps the
                    // totalBytes from the stored row.
                    readContentLength(conn);
                }
            } else {
                bean.file.getParentFile().mkdirs();
                bean.currentBytes = 0;
                readContentLength(conn);
            }

            // 写入本地文件
            boolean append = conn.getResponseCode() != HttpURLConnection.HTTP_OK;
            // A 200 response means the body is the whole file: the file is overwritten and the
            // count restarts. Any other code opens the file in append mode, which is what a 206
            // partial response needs.
            if (!append) {
                bean.currentBytes = 0;
            }
            fos = new FileOutputStream(bean.file, append);
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024 * 16];
                    int len;
                    // Reads in 16 KB chunks. The cancelled flag is checked before each read, so a
                    // cancel takes effect after at most one more chunk.
                    while (!bean.cancelled && (len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                        bean.currentBytes += len;

                        // Writes at most about every 50 ms, and also when currentBytes exactly
                        // equals totalBytes. When totalBytes is -1, only the timer triggers
                        // writes.
                        if (System.currentTimeMillis() - lastUpdateTime > 50 || bean.currentBytes == bean.totalBytes) {
                            bean.status = 1002;

                            DownloadTable.insertDownload(bean);

                            lastUpdateTime = System.currentTimeMillis();
                        }
                    }

                    // Reached after end of stream or a cancel. Either way the final status is
                    // written.
                    if (!bean.cancelled) {
                        bean.status = 1003;

                        DownloadTable.insertDownload(bean);
                    } else {
                        bean.status = 1004;

                        DownloadTable.insertDownload(bean);
                    }

                    break;
                // Any other HTTP code is recorded as error status 1005.
                default:
                    // The file was already opened, and truncated if it was not in append mode,
                    // before this error is recorded.
                    bean.status = 1005;
                    DownloadTable.insertDownload(bean);
                    break;
            }
        } catch (Exception e) {
            // Covers a malformed URL, connection or read failures, and timeouts; each ends with
            // status 1005.
            e.printStackTrace();

            bean.status = 1005;
            DownloadTable.insertDownload(bean);
        } finally {
            // Each stream is closed in its own try, so a failure closing the input stream still
            // lets the output stream close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * 读取文件长度,
     *
     * @param conn
     */
    private void readContentLength(HttpURLConnection conn) {
        /**文件长度，如果使用了Transfer-Encoding，则不能准确知道文件长度*/
        if (TextUtils.isEmpty(conn.getHeaderField("Transfer-Encoding"))) {// 如果使用了Transfer-Encoding，则不能获得长度
            // A missing header makes parseInt(null) throw NumberFormatException, as does a length
            // too large for an int. Both give -1, the same as chunked transfer.
            try {
                bean.totalBytes = Integer.parseInt(conn
                        .getHeaderField("Content-Length"));// 读取文件大小
            } catch (NumberFormatException e) {
                bean.totalBytes = -1;
            }
        } else {
            bean.totalBytes = -1;
        }
    }
}
