/*
 * Tracks one item's time on screen, along with the refresh id, id, tag, position and extra it is
 * reported with. A non-zero startTime means the clock is running. accumulateDuration adds the
 * elapsed milliseconds and stops the clock, startTiming restarts it and either keeps or clears the
 * total, and reset stops and clears both. The constructor starts the clock immediately, and copy
 * duplicates the timing state, optionally cleared.
 */
package com.netease.newsreader.newarch.base.exposure;

public class ExposureRecord {
    private String refreshId;

    private String id;

    private String tag;

    /**
     * 0 means the clock is stopped; accumulateDuration then adds nothing.
     */
    private long startTime = 0;

    private long duration = 0;

    private int position = 0;

    private String extra;

    public ExposureRecord(String refreshId, String id, String tag, int position, String extra) {
        setRefreshId(refreshId);
        setId(id);
        setTag(tag);
        setPosition(position);
        setStartTime(System.currentTimeMillis());
        setExtra(extra);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRefreshId() {
        return refreshId;
    }

    public void setRefreshId(String refreshId) {
        this.refreshId = refreshId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void accumulateDuration() {
        // Example: startTime 1000, now 1400 and duration 100 gives duration 500 and startTime 0;
        // calling it again right away adds 0.
        setDuration(getDuration() +
                (getStartTime() > 0 ? (System.currentTimeMillis() - getStartTime()) : 0));
        setStartTime(0);
    }

    /**
     * true keeps the time already counted, used when a header item is shown again; false starts
     * the count from zero.
     */
    public void startTiming(boolean accumulate) {
        setStartTime(System.currentTimeMillis());

        if (!accumulate) {
            setDuration(0);
        }
    }

    public void reset() {
        setStartTime(0);
        setDuration(0);
    }

    public ExposureRecord copy(boolean resetFields) {
        // The constructor stamps the current time, which is then overwritten by this record's
        // start time, so the copy keeps the same running interval.
        ExposureRecord record = new ExposureRecord(refreshId, id, tag, position, extra);

        record.setStartTime(getStartTime());
        record.setDuration(getDuration());

        if (resetFields) {
            record.reset();
        }

        return record;
    }
}
