/*
 * Declares a one-method callback through which a caller receives a single string result.
 */
package com.netease.newsreader.newarch.news.detailpage;

/**
 * 结果回调
 */

public interface DetailPageCallback {

    void onResult(String result);
}
