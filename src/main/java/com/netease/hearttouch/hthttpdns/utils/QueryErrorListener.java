/*
 * Callback receiving lookup failures with account, affected hosts, category and cause.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.util.Set;

public interface QueryErrorListener {
     void onQueryError(String account, Set<String > hosts, QueryErrorType type, Exception e);
}
