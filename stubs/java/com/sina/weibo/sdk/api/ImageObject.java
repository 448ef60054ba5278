/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. The picture of a post, as a local file.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
