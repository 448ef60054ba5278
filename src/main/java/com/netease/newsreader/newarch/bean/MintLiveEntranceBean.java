/*
 * Gson-filled, read-only live-room entry that carries a liveId rather than a url.
 */
package com.netease.newsreader.newarch.bean;

/**
 * A live room entrance of the entertainment column header.
 */
public class MintLiveEntranceBean implements IEntranceOtherBean, IGsonBean, IPatchBean {

    private String liveId;
    private String title;
    private String label;
    private String imageUrl;

    public String getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The image url is kept as a string.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
