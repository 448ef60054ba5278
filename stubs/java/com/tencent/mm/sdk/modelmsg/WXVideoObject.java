/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. A video link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
