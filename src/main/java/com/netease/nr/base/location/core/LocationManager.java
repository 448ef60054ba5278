/*
 * Registers and removes location listeners and starts a location request; it declares no way to
 * stop updates.
 */
package com.netease.nr.base.location.core;

/**
 * Location updates for the screens that follow them.
 */
public interface LocationManager {

    void addLocationCallback(LocationCallback callback);

    void removeLocationCallback(LocationCallback callback);

    void startLocation();
}
