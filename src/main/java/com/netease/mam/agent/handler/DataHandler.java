/*
 * Contract for sending a stored record, where success is signalled by returning normally.
 */
package com.netease.mam.agent.handler;

import java.util.Map;

/**
 * Sends one stored record with its headers; throws (unchecked) when it could not be sent, so the record stays.
 */
public interface DataHandler {

    void handle(Map<String, String> headers, String content);
}
