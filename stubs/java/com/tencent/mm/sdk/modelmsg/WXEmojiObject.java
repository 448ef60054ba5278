/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. A GIF picture shared as an emoji.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;
}
