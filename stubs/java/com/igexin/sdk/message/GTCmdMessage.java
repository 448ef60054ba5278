/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: the result of a
 * command sent to the SDK.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
