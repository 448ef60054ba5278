/*
 * Implements every DownloadListener callback as an empty method, so a caller can override only the
 * callbacks it needs.
 */
package com.netease.nr.biz.downloader;

public class EmptyDownloadListener implements DownloadListener {
    @Override
    public void onStart(String url) {

    }

    @Override
    public void onProgress(String url, int currentSize, int totalSize) {

    }

    @Override
    public void onCancel(String url, int currentSize, int totalSize) {

    }

    @Override
    public void onComplete(String url) {

    }

    @Override
    public void onError(String url, int code, String message) {

    }
}
