/*
 * Immutable holder for the HTTP status code of a request.
 */
package com.netease.newad.comm.net;

/**
 * Status line of a finished NetRequest.
 */
public class NetResponse {
    public final int statusCode;

    public NetResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
