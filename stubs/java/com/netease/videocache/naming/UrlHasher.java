/*
 * Stand-in for the maker's video cache library (com.netease.videocache), which the tree lacks:
 * names the cache file of an address.
 */
package com.netease.videocache.naming;

public interface UrlHasher {
    String hash(String url);
}
