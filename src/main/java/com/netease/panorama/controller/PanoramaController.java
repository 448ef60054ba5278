/*
 * Registers for the rotation vector sensor while tracking and, on each reading, converts it to a
 * quaternion that it hands straight to its renderer. startTracking and stopTracking may each be
 * called repeatedly; the tracking flag makes the extra calls no-ops.
 */
package com.netease.panorama.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.netease.panorama.renderer.PanoramaRenderer;

/**
 * Turns the panorama with the device: while tracking, the rotation vector sensor's readings are
 * handed to the renderer as the device's orientation.
 */
public class PanoramaController implements SensorEventListener {

    /**
     * Null when the system has no sensor service; startTracking then does nothing.
     */
    private final SensorManager sensorManager;
    private final PanoramaRenderer renderer;
    /**
     * One buffer reused for every reading; the renderer copies the four values into its own
     * Quaternion, so overwriting it on the next event is harmless.
     */
    private final float[] quaternion = new float[4];
    /**
     * Holds registerListener's result, so a failed registration leaves it false and a later
     * startTracking tries again.
     */
    private boolean tracking;

    public PanoramaController(Context context, PanoramaRenderer renderer) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.renderer = renderer;
    }

    public void startTracking() {
        if (tracking || sensorManager == null) {
            return;
        }
        // With no rotation vector sensor on the device, tracking stays false and the renderer gets
        // no device orientation.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            tracking = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopTracking() {
        // Guarded so stopping without a successful start never calls the sensor manager, which may
        // be null.
        if (tracking) {
            sensorManager.unregisterListener(this);
            tracking = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Android writes the quaternion as w, x, y, z, the same order setDeviceOrientation takes.
        SensorManager.getQuaternionFromVector(quaternion, event.values);
        renderer.setDeviceOrientation(quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
