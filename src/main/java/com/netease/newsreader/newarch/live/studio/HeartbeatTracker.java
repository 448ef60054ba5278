/*
 * Counts hits per key in a map until report is called with a non-null timer, then hands the
 * source, timer and the map to GalaxyEventReporter. setKey chooses which entry later countHit
 * calls add to. After a report, further hits are ignored.
 */
package com.netease.newsreader.newarch.live.studio;

import android.support.annotation.NonNull;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.live.LiveValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间心跳埋点计数
 * 按key累计次数, 上报后不再计数
 */
public class HeartbeatTracker {

    @NonNull
    private String source;

    private String key;

    private Map<String, Integer> counts;

    private boolean reported;

    public HeartbeatTracker(@NonNull String source) {
        this.source = source;
        this.counts = new HashMap<>();
    }

    /**
     * 设置当前统计的key, 会加上"hb-"前缀
     * @param name      key名称
     */
    public void setKey(String name) {
        key = "hb-" + name;
    }

    /**
     * 对当前key的计数加一, 已上报则忽略
     */
    public void countHit() {
        if (reported) {
            return;
        }

        String key = this.key;
        if (!LiveValueUtils.isNotNull(key)) {
            return;
        }

        // The first hit on a key stores 1 and later hits add one, so setKey("a") and then three
        // hits leave {"hb-a": 3}.
        if (counts.containsKey(key)) {
            int count = counts.get(key);
            counts.put(key, ++count);
        } else {
            counts.put(key, 1);
        }
    }

    /**
     * 标记reported为true, 并将计时和计数上传至Galaxy,
     * 此后此实例不再接收计数请求
     * @param timer     计时, 为null时不上报
     */
    public void report(DurationTimer timer) {
        // A null timer leaves reported false, so counting goes on and report can be called again.
        if (timer == null) {
            return;
        }

        reported = true;
        GalaxyEventReporter.reportLiveDuration(source, timer, counts);
    }
}
