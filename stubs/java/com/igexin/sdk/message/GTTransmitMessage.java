/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: one pass-through
 * message with its ids and payload.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    /**
     * Nothing sets these here, so getters give null; the SDK fills them.
     */
    private String appid;
    private String taskId;
    private String messageId;
    private String pkgName;
    private String clientId;
    private byte[] payload;

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
