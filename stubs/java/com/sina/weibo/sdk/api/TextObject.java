/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. The text of a post.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
