/*
 * A mutable record of one download, shared by DownloadManager, the worker DownloadTask and the
 * download table it is saved to and loaded from. The worker thread reads and writes its public
 * fields directly, while the manager and table code mostly use the getters and setters. status
 * carries the 1001 to 1005 codes listed in the field comment. currentBytes and totalBytes are int,
 * so lengths above Integer.MAX_VALUE do not fit, and DownloadTask sets totalBytes to -1 when the
 * length is unknown.
 */
package com.netease.nr.biz.downloader;

import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.File;

public class DLBean implements IPatchBean {
    /**
     * 待下载的文件真实URL
     */
    public String realUrl;
    /**
     * 下载状态:1001准备下载，1002,下载中，1003,下载完成，1004下载取消,1005下载错误
     */
    public int status;
    /**
     * 已下载字节数
     */
    public int currentBytes;
    /**
     * 文件总字节
     */
    public int totalBytes;
    /**
     * 文件存放路径
     */
    public String dirPath;
    /**
     * 文件名字
     */
    public String fileName;
    /**
     * 业务类型，默认101
     */
    public int type;
    /**
     * 哈希值
     */
    public String hashCode;
    /**
     * 扩展字段
     */
    public String extra;
    /**
     * 入口URL
     */
    public String baseUrl;
    /**
     * 下载的文件（根据path）
     */
    public File file;
    /**
     * 是否是取消下载
     */
    boolean cancelled;
    /**
     * 是否有监听者
     */
    boolean hasListener;
    /**
     * 是否使用临时目录
     */
    public boolean saveTmpDir;

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(int currentBytes) {
        this.currentBytes = currentBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Returns dirPath. DownloadTask opens new File(dirPath) and writes into it, so this value is
     * the full path of the downloaded file, not a folder.
     */
    public String getFilePath() {
        return dirPath;
    }

    public void setFilePath(String filePath) {
        dirPath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
