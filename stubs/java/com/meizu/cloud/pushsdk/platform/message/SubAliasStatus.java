/*
 * Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served: a status
 * the SDK reports to the app's receiver.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
