/*
 * A single start method, which LocationHelper implements together with LocationProvider's start.
 */
package com.netease.nr.base.misc.location;

/**
 * Starts a location request.
 */
public interface LocationService {

    void start();
}
