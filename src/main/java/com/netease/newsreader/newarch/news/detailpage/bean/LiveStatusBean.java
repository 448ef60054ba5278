/*
 * Holds a digest string and a video-support flag. The no-argument constructor leaves digest null
 * and supportVideo false. The two-argument constructor sets both at once, and setters can change
 * either afterwards.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

public class LiveStatusBean implements IGsonBean, IPatchBean {

    private String digest;
    private boolean supportVideo;

    public LiveStatusBean() {
    }

    public LiveStatusBean(String digest, boolean supportVideo) {
        this.digest = digest;
        this.supportVideo = supportVideo;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }
}
