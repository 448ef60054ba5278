/*
 * ScorePostTask calls this after the server accepts a coin-add.
 */
package com.netease.nr.biz.score;

public interface ScoreCallback {
    void onComplete();
}
