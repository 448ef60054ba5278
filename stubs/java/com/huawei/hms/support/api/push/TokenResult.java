/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served: the answer
 * to a token request; the token itself reaches the app's PushReceiver.
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
