/*
 * Holds an album's display name and a mutable list of its pictures, kept in the order its builder
 * adds them.
 */
package com.netease.mint.platform.mvp.gallery.model;

import com.netease.mint.platform.data.bean.bussiness.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称与其中的图片，最新的在前
 */
public class AlbumInfo {
    private final String name;
    private final List<Image> images = new ArrayList<>();

    public AlbumInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }
}
