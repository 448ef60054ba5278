/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: the options given to
 * NIMClient.init.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
}
