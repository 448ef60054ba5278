package com.netease.panorama.view;

import android.content.Context;
import android.util.AttributeSet;

import org.rajawali3d.view.SurfaceView;

/**
 * Surface view through which panorama image would be rendered.
 *
 */
public class PanoramaSurfaceView extends SurfaceView {

    public PanoramaSurfaceView(Context context) {
        super(context);
        configure();
    }

    public PanoramaSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        // Caps rendering at 60 frames per second; with render-when-dirty mode this is an upper
        // bound, not a steady rate.
        setFrameRate(60.0);
        // 0: render only when dirty
        setRenderMode(0);
    }

}
