package com.netease.cloud.nos.android.core;

/**
 * Options of one upload: bucket (c), object name (d), content type (a) and upload token (b).
 */
public class UploadOptions {

    String bucketName;
    String objectName;
    String contentType;
    String uploadToken;

    public void c(String bucketName) {
        this.bucketName = bucketName;
    }

    public void d(String objectName) {
        this.objectName = objectName;
    }

    public void a(String contentType) {
        this.contentType = contentType;
    }

    public void b(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
