/*
 * Immutable event carrying the file path of a picture just taken.
 */
package com.netease.mint.platform.data.event;

/**
 * 一张拍好的图片，path 为其文件路径
 */
public class ImageEvent {
    private final String path;

    public ImageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
