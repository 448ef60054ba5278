/*
 * Holds a video URL, a duration and a live-begin value; unlike the neighbouring beans, it is not
 * Serializable.
 */
package com.netease.mint.platform.data.bean.common;

public class VideoData {
    private String videoUrl;
    private int duration;
    /**
     * A raw long with no unit conversion applied here.
     */
    private long liveBegin;


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getLiveBegin() {
        return liveBegin;
    }

    public void setLiveBegin(long liveBegin) {
        this.liveBegin = liveBegin;
    }

    /**
     * getViedeoUrl and setViedeoUrl are the only accessors for videoUrl.
     */
    public String getViedeoUrl() {
        return videoUrl;
    }

    public void setViedeoUrl(String viedeoUrl) {
        this.videoUrl = viedeoUrl;
    }
}
