/*
 * Single-method callback that receives a finished Response2.
 */
package com.netease.newad.listener;

import com.netease.newad.response.Response2;

public interface ResponseListener {
    void onResponse(Response2 response);
}
