/*
 * Callers add and remove listeners here and trigger delivery with start. The interface holds no
 * state and sets no order of calls itself.
 */
package com.netease.nr.base.misc.location;

/**
 * The app's location source as its callers see it: callbacks are added and removed, start asks for a fix (or hands
 * out the one kept), reset drops the kept fix.
 */
public interface LocationProvider {

    void addCallback(LocationCallback callback);

    void removeCallback(LocationCallback callback);

    void start();

    void reset();
}
