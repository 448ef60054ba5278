/*
 * Sends the taste test's statistics as TASTE_TEST events through GalaxyUtils, each carrying the
 * action and the entry source given at construction.
 */
package com.netease.newsreader.newarch.taste;

import com.netease.newsreader.newarch.galaxy.GalaxyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 口味测试页的统计：进入、关闭（带关闭时的步骤）和提交
 */
public class TasteStats {

    private final int from;

    public TasteStats(int from) {
        this.from = from;
    }

    public void reportEnter() {
        report("enter", 0);
    }

    public void reportClose(int step) {
        report("close", step);
    }

    public void reportSubmit() {
        report("submit", 0);
    }

    private void report(String action, int step) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("from", from);
        // The step is added only when positive, so enter and submit events, and a close at step 0,
        // carry no step.
        if (step > 0) {
            params.put("step", step);
        }
        GalaxyUtils.trackEvent("TASTE_TEST", params);
    }
}
