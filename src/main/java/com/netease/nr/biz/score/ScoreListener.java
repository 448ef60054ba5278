package com.netease.nr.biz.score;

/**
 * 积分回调，通过 {@link ScoreRegistry#addListener(ScoreListener)} 注册后才会被通知
 */

public interface ScoreListener {
    /**
     * Called with no arguments; listeners must re-read the score themselves.
     */
    void onScoreChanged();
}
