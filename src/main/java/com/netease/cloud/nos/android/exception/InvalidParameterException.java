/*
 * Checked exception that UploadManager.upload throws before any task starts, with a message naming
 * what was wrong.
 */
package com.netease.cloud.nos.android.exception;

/**
 * An upload was asked for with a missing file, token, bucket or object name.
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
