/*
 * A single-method listener that receives each new location fix as a LocationInfo.
 */
package com.netease.nr.base.location.core;

import com.netease.nr.base.misc.location.LocationInfo;

/**
 * Told of each new location fix.
 */
public interface LocationCallback {

    void onLocationChanged(LocationInfo locationInfo);
}
