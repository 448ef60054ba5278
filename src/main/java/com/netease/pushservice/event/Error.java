/*
 * Holds a failure's numeric code and its text; callers set both after creating it.
 */
package com.netease.pushservice.event;

/**
 * The failure carried by an unsuccessful event: its code and description.
 */
public class Error {
    /**
     * The failure's code, with errorDes as its text.
     */
    private int errorType;
    private String errorDes;

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }
}
