/*
 * Unchecked exception whose only payload is an error response message.
 */
package com.netease.mint.platform.download;

public class RequestException extends RuntimeException{
    // error 响应消息
    public RequestException(String message) {
        super(message);
    }
}
