/*
 * Wraps a location engine and fans its results out to two listener lists. LocationCallback
 * listeners get every result, null included, while the core change listeners get only non-null
 * fixes. The helper passes itself to the engine, so results arrive through onLocationResult, which
 * also keeps the latest non-null fix in lastLocation. start reuses that fix when one is kept,
 * while startLocation and requestLocation always go to the engine.
 */
package com.netease.nr.base.misc.location;

import com.netease.nr.base.location.core.LocationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one location helper. It asks its location engine for a fix, keeps the last fix it got, and hands each
 * result to the callbacks added at that time.
 */
public class LocationHelper implements LocationProvider, LocationService, LocationManager,
        com.netease.nr.base.util.location.LocationCallback {

    private final com.netease.nr.base.util.location.LocationProvider engine;
    /**
     * Copy-on-write lists let listeners be added or removed from any thread, even from inside a
     * callback, without disturbing a delivery loop already in progress.
     */
    private final List<LocationCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<com.netease.nr.base.location.core.LocationCallback> changeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The field is volatile, so a fix stored on the engine's thread is seen by start and
     * getLocation on other threads. It is null until the first fix and after reset.
     */
    private volatile LocationInfo lastLocation;

    public LocationHelper(com.netease.nr.base.util.location.LocationProvider engine) {
        this.engine = engine;
    }

    @Override
    public void addCallback(LocationCallback callback) {
        // Null and repeated listeners are ignored, so each listener is called once per result.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void addLocationCallback(com.netease.nr.base.location.core.LocationCallback callback) {
        if (callback != null && !changeCallbacks.contains(callback)) {
            changeCallbacks.add(callback);
        }
    }

    @Override
    public void removeLocationCallback(com.netease.nr.base.location.core.LocationCallback callback) {
        changeCallbacks.remove(callback);
    }

    /**
     * Hands out the kept fix when there is one, else asks the engine for a new one.
     */
    @Override
    public void start() {
        // The field is read once into a local, so a concurrent reset cannot make the null check
        // and the delivery see different values.
        LocationInfo kept = lastLocation;
        if (kept != null) {
            // Only LocationCallback listeners get the kept fix; the change listeners are not
            // called on this path.
            for (LocationCallback callback : callbacks) {
                callback.onLocation(kept);
            }
        } else {
            requestLocation();
        }
    }

    @Override
    public void startLocation() {
        requestLocation();
    }

    /**
     * Always asks the engine for a new fix.
     */
    public void requestLocation() {
        // With a null engine nothing is requested, and no listener is ever called.
        if (engine != null) {
            engine.requestLocation(this);
        }
    }

    /**
     * Drops the kept fix, so the next start asks for a new one.
     */
    @Override
    public void reset() {
        lastLocation = null;
    }

    public void stop() {
        if (engine != null) {
            engine.stopLocation();
        }
    }

    public LocationInfo getLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationResult(LocationInfo info) {
        // A null result leaves the previous fix in place, so a failed request does not erase it,
        // though listeners are still told of the null.
        if (info != null) {
            lastLocation = info;
        }
        for (LocationCallback callback : callbacks) {
            callback.onLocation(info);
        }
        if (info != null) {
            for (com.netease.nr.base.location.core.LocationCallback callback : changeCallbacks) {
                callback.onLocationChanged(info);
            }
        }
    }
}
