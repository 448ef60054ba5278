/*
 * Mutable holder filled through setters. UploadManager reads its package-private fields directly
 * and rejects an empty token, bucket or object name. contentType may stay null, and then no
 * Content-Type header is sent.
 */
package com.netease.cloud.nos.android.core;

/**
 * Options of one upload: bucket, object name, content type and upload token.
 */
public class UploadOptions {

    String bucketName;
    String objectName;
    String contentType;
    String uploadToken;

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
