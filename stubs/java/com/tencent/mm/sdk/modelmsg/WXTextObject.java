/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. Plain text.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
