/*
 * Carries what is to be shared: title, description, link, an image given by address or by local
 * path, and the room id. It is a plain holder with no checks, so every field stays null, or 0 for
 * roomId, until its setter runs.
 */
package com.netease.mint.platform.mvp.share;

/**
 * 交给宿主分享的内容
 */
public class ShareContent {
    private String title;
    private String description;
    /**
     * The link being shared, kept apart from imageUrl, which is a picture address.
     */
    private String url;
    private String imageUrl;
    private String imagePath;
    private int roomId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** A local image file to share instead of a link, e.g. a screenshot. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
