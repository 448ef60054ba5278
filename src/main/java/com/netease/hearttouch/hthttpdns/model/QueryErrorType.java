/*
 * Categories of lookup failure passed to QueryErrorListener.onQueryError.
 */
package com.netease.hearttouch.hthttpdns.model;

public enum QueryErrorType {
    NDQueryIPErrorNetwork,
    NDQueryIPErrorServerError,
    NDQueryIPErrorCNAMEResolverError, //DNS解析失败
    NDQueryIPErrorUnknown,
}
