/*
 * Forwards gyroscope readings to registered listeners. start registers with the sensor manager at
 * UI delay, and stop unregisters. While listening, each event with at least three values is copied
 * into lastValues and passed to each non-null listener under a lock on the listener list. Removals
 * requested during that dispatch are queued in pendingRemovals and applied once the loop ends.
 */
package com.netease.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeDetector implements SensorEventListener {

    private final SensorManager sensorManager;
    private Sensor gyroscope;

    private boolean listening;
    private boolean dispatching;
    private final float[] lastValues = new float[3];
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Listener> pendingRemovals = new ArrayList<Listener>();

    public interface Listener {
        public abstract void onRotation(float rotationX, float rotationY, float rotationZ);
    }

    public GyroscopeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // When no sensor service is returned, gyroscope stays null and start does nothing.
        if (sensorManager != null) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    public void start() {
        // Also a no-op on devices without a gyroscope.
        if (listening || gyroscope == null || sensorManager == null) {
            return;
        }
        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
        listening = true;
    }

    public void stop() {
        if (!listening || gyroscope == null || sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        listening = false;
    }

    /**
     * Reports whether the listener is registered, not just whether the sensor exists; false until
     * start succeeds.
     */
    public boolean isAvailable() {
        return listening;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events arriving after stop, or with fewer than three values, are ignored.
        if (listening && event != null && event.values != null && 3 <= event.values.length) {
            float v0 = event.values[0];
            float v1 = event.values[1];
            float v2 = event.values[2];
            lastValues[0] = v0;
            lastValues[1] = v1;
            lastValues[2] = v2;
            dispatchValues(v0, v1, v2);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void dispatchValues(float v0, float v1, float v2) {
        synchronized (listeners) {
            dispatching = true;
            for (Listener l : listeners) {
                if (l != null) {
                    l.onRotation(v0, v1, v2);
                }
            }
            // The flag is cleared before the queued removals are applied, so later removeListener
            // calls act at once.
            dispatching = false;
            if (!pendingRemovals.isEmpty()) {
                listeners.removeAll(pendingRemovals);
                pendingRemovals.clear();
            }
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            // A listener removing itself inside onRotation re-enters this reentrant lock on the
            // same thread and lands here, so the loop's list is not changed mid-iteration.
            if (dispatching) {
                pendingRemovals.add(listener);
            } else {
                if (listener != null) {
                    listeners.remove(listener);
                }
            }
        }
    }
}
