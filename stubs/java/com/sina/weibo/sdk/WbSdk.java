/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: only the members the
 * app calls. SDK set-up check: the stand-in needs no set-up, so the check always passes.
 */
package com.sina.weibo.sdk;

public class WbSdk {
    public static void checkInit() {
    }
}
