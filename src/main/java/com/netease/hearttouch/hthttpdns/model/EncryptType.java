/*
 * Transport mode for DNS queries: plain HTTP, HTTPS, or AES-encrypted HTTP body.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum EncryptType {
    NONE,
    HTTPS,
    AES
}
