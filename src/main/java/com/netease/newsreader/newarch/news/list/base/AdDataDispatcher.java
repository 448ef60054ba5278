/*
 * Contract for an ad delegate that registers for a key, stops listening for it and triggers loads
 * under it; NewsListDelegate implements it.
 */
package com.netease.newsreader.newarch.news.list.base;

/**
 * A list ad delegate that loads its ads from the ad manager under a key of ad locations.
 */
public interface AdDataDispatcher {

    /**
     * Listens for the ads of an extra key, count being how many of them a page takes.
     */
    void registerExtra(BaseNewsListAdModel.AdModelCallback callback, String key, int count);

    /**
     * Stops listening for the ads of a key that was registered with registerExtra.
     */
    void unregisterExtra(String key);

    /**
     * Loads the ads of the key for the given load; force asks the server even when ads are there.
     */
    void dispatch(String key, int loadIndex, boolean force);
}
