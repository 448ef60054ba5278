/*
 * An immutable pair of a gallery picture's id and file path, both fixed at construction.
 */
package com.netease.mint.platform.data.bean.bussiness;

/**
 * 相册中的一张图片
 */
public class Image {
    private final long id;
    private final String path;

    public Image(long id, String path) {
        this.id = id;
        this.path = path;
    }

    /** The picture's MediaStore id. */
    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
