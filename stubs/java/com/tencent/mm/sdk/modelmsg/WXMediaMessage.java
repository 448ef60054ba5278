/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. The message a share carries: title, text, thumbnail and one media object.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
