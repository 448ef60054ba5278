/*
 * Contract for objects that free held resources when release is called.
 */
package com.netease.newsreader.newarch.base;

public interface Releasable {

    void release();

}
