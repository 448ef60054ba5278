/*
 * Stand-in for the maker's video cache library (com.netease.videocache), which the tree lacks:
 * the cache file of an address is named by the MD5 of the address, in hex.
 */
package com.netease.videocache.naming;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultUrlHasher implements UrlHasher {

    @Override
    public String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
