/*
 * Callback with the host, address, error code and exception of a failed connection.
 */
package com.netease.mam.agent;

/**
 * Told when a connection to an address from the HTTP DNS failed, so the address can be dropped.
 */
public interface DnsListener {

    void onConnectFailed(String host, String ip, int errorCode, Exception e);
}
