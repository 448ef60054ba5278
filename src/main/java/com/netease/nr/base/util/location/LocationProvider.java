/*
 * Contract for starting, stopping and querying a request; results arrive through LocationCallback.
 */
package com.netease.nr.base.util.location;

/**
 * A location engine: one request at a time, its result handed to the callback of the latest request.
 */
public interface LocationProvider {

    void requestLocation(LocationCallback cb);

    void stopLocation();

    boolean isStarted();
}
