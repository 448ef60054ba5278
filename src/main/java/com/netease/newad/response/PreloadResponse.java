/*
 * Holds the images and videos AdField lists decoded from a preload reply, tagged with type 4.
 * Either list stays null when its key was absent.
 */
package com.netease.newad.response;

import com.netease.newad.model.AdField;

import java.util.List;

public class PreloadResponse extends Response2 {
    private List<AdField> images;
    private List<AdField> videos;

    public List<AdField> getImages() {
        return images;
    }

    public void setImages(List<AdField> images) {
        this.images = images;
    }

    public List<AdField> getVideos() {
        return videos;
    }

    public void setVideos(List<AdField> videos) {
        this.videos = videos;
    }

    public PreloadResponse() {
        super(4);
    }
}
