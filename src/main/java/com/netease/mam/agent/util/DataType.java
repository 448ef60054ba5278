/*
 * The name() of each constant is the type string stored with a record.
 */
package com.netease.mam.agent.util;

/**
 * Kinds of stored records; each is uploaded with its own data-type header.
 */
public enum DataType {
    HTTPDATA,
    NETDIAGNODATA,
    TRACINGDATA
}
