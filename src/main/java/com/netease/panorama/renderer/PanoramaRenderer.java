package com.netease.panorama.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.netease.panorama.controller.PanoramaController;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;

/**
 * Renders one panorama picture on the inside of a sphere with the camera at its centre. The view
 * direction follows finger drags and, while tracking, the device's rotation; in auto mode it also
 * turns slowly by itself.
 */
public class PanoramaRenderer extends Renderer {

    /** How fast auto mode turns the view, in degrees per second. */
    private static final double AUTO_DEGREES_PER_SECOND = 6.0;
    /** How far a drag of one pixel turns the view, in degrees. */
    private static final double DEGREES_PER_PIXEL = 0.2;
    private static final double MAX_PITCH = 85.0;

    private final PanoramaController controller;
    private Bitmap bitmap;
    private Sphere sphere;
    private Texture texture;

    private volatile boolean autoMode;
    private volatile double yaw;
    private volatile double pitch;
    private volatile Quaternion deviceOrientation;
    private float lastTouchX;
    private float lastTouchY;

    public PanoramaRenderer(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.controller = new PanoramaController(context, this);
    }

    @Override
    protected void initScene() {
        if (bitmap == null) {
            return;
        }
        Material material = new Material();
        material.setColorInfluence(0);
        texture = new Texture("panorama", bitmap);
        try {
            material.addTexture(texture);
        } catch (ATexture.TextureException e) {
            throw new IllegalStateException(e);
        }
        sphere = new Sphere(50, 64, 32);
        // The picture is seen from inside the sphere, so it is mirrored to read the right way.
        sphere.setScaleX(-1);
        sphere.setBackSided(true);
        sphere.setMaterial(material);
        getCurrentScene().addChild(sphere);
        getCurrentCamera().setPosition(0, 0, 0);
        getCurrentCamera().setFieldOfView(75);
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        if (autoMode) {
            yaw = (yaw + AUTO_DEGREES_PER_SECOND * deltaTime) % 360;
        }
        Quaternion view = new Quaternion().fromEuler(yaw, pitch, 0);
        Quaternion device = deviceOrientation;
        if (device != null) {
            view = new Quaternion(device).multiply(view);
        }
        getCurrentCamera().setCameraOrientation(view);
        super.onRender(elapsedRealtime, deltaTime);
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /**
     * The device's rotation as a unit quaternion, from the controller while it tracks.
     */
    public void setDeviceOrientation(double w, double x, double y, double z) {
        deviceOrientation = new Quaternion(w, x, y, z);
    }

    public PanoramaController getController() {
        return controller;
    }

    /**
     * Shows another picture in place of the current one and lets go of that one, which its owner
     * may then recycle.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (texture != null) {
            texture.setBitmap(bitmap);
            getTextureManager().replaceTexture(texture);
        }
    }

    /**
     * Stops rendering and lets go of the picture, which its owner may then recycle.
     */
    public void release() {
        stopRendering();
        controller.stopTracking();
        if (sphere != null) {
            getCurrentScene().removeChild(sphere);
            sphere = null;
        }
        if (texture != null) {
            getTextureManager().removeTexture(texture);
            texture = null;
        }
        bitmap = null;
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Dragging right brings what is on the left into view.
                yaw = (yaw - dx * DEGREES_PER_PIXEL) % 360;
                pitch = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch + dy * DEGREES_PER_PIXEL));
                break;
            default:
                break;
        }
    }
}
