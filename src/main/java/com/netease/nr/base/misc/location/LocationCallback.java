/*
 * A one-method listener that LocationHelper calls with each request result.
 */
package com.netease.nr.base.misc.location;

/**
 * Receives the result of a location request; null when no fix was had.
 */
public interface LocationCallback {

    void onLocation(LocationInfo locationInfo);
}
