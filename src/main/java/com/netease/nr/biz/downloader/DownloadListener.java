package com.netease.nr.biz.downloader;

/**
 * 下载监听接口
 */
public interface DownloadListener {
    /**
     * 开始
     */
    void onStart(String url);

    /**
     * 下载中
     * @param currentSize 当前下载大小
     * @param totalSize   文件总大小
     */
    void onProgress(String url, int currentSize, int totalSize);

    /**
     * 取消下载
     * @param currentSize 当前下载大小
     * @param totalSize   文件总大小
     */
    void onCancel(String url, int currentSize, int totalSize);

    /**
     * 下载完成
     */
    void onComplete(String url);

    /**
     * 下载错误
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(String url, int code, String message);
}
