/*
 * Single-method callback that receives the LocationInfo of one finished location request.
 */
package com.netease.nr.base.util.location;

import com.netease.nr.base.misc.location.LocationInfo;

/**
 * Result of one request to a location provider; null when the fix failed.
 */
public interface LocationCallback {

    void onLocationResult(LocationInfo info);
}
