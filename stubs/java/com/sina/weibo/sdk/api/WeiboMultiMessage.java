/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. One post: text, picture and link, each optional.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
