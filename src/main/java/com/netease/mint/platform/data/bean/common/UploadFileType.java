/*
 * Upload kinds; getType gives the string for the server, matching NetFileInfo's image and
 * imagePrivate field names.
 */
package com.netease.mint.platform.data.bean.common;

/**
 * 上传文件的种类：普通图片，或只对本人与平台可见的图片（如证件照）
 */
public enum UploadFileType {
    IMAGE("image"),
    IMAGEPRIVATE("imagePrivate");

    private final String type;

    UploadFileType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
