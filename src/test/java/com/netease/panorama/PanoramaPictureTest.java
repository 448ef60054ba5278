/*
 * Builds a PanoramaRenderer over a small bitmap in a plain activity and uses Robolectric's shadow
 * sensor manager to watch when the renderer's controller is registered as a sensor listener. It
 * must not be registered at construction, must be after startTracking, must not be after
 * stopTracking, and must not be after release even while tracking was on.
 */
package com.netease.panorama;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.panorama.controller.PanoramaController;
import com.netease.panorama.renderer.PanoramaRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The panorama renderer of a picture turns with the device only while it tracks, and stops
 * tracking when it lets the picture go. (Drawing needs OpenGL ES, which the test host lacks, so
 * the view's GL surface is not started here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PanoramaPictureTest {

    @Test
    public void panoramaFollowsTheRotationSensorWhileTracking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // A rotation vector sensor is added to the shadow manager so that startTracking has a
        // sensor to register with.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));

        PanoramaRenderer renderer = new PanoramaRenderer(activity, Bitmap.createBitmap(64, 32, Bitmap.Config.RGB_565));
        PanoramaController controller = renderer.getController();
        // Building the renderer alone must not register the controller; only startTracking does.
        assertFalse(sensors.hasListener(controller));

        controller.startTracking();
        assertTrue(sensors.hasListener(controller));
        controller.stopTracking();
        assertFalse(sensors.hasListener(controller));

        controller.startTracking();
        // release is called while tracking is on, to show that it removes the listener without a
        // stopTracking call first.
        renderer.release();
        assertFalse(sensors.hasListener(controller));
    }
}
