/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served: why a
 * connection to HMS failed.
 */
package com.huawei.hms.api;

public class ConnectionResult {
}
