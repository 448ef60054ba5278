package com.netease.panorama.view;

import android.content.Context;
import android.util.AttributeSet;

import org.rajawali3d.view.TextureView;

/**
 * Texture view through which panorama image would be rendered.
 *
 */
public class PanoramaTextureView extends TextureView {

    public PanoramaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public PanoramaTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    private void configure() {
        // Same setup as the surface view: at most 60 frames per second, drawing only when the
        // scene is marked dirty.
        setFrameRate(60.0);
        // 0: render only when dirty
        setRenderMode(0);
    }

}
