/*
 * Stand-in for the image crop library com.kevin.crop (a uCrop fork), which is not served: the picture to
 * crop. The crop frame has the target aspect ratio (0 keeps the picture's own) and sits in the
 * middle of the picture; the cropped picture is at most the largest size given.
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class GestureCropImageView extends TransformImageView {
    /**
     * These flags are only stored: the picture here never moves, scales or rotates under gestures,
     * unlike the library's view.
     */
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float targetAspectRatio;
    private int maxResultX = Integer.MAX_VALUE;
    private int maxResultY = Integer.MAX_VALUE;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio <= 0 && bitmap != null) {
            return bitmap.getWidth() / (float) bitmap.getHeight();
        }
        return targetAspectRatio;
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultY = size;
    }

    /** Fits the picture to the crop frame; the frame always lies inside the picture here. */
    public void setImageToWrapCropBounds() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The part of the picture inside the frame, scaled down to the largest size; null with no picture. */
    public Bitmap cropImage() {
        // The frame is fixed and centred here; the library crops whatever part the user panned and
        // zoomed into the frame.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = getTargetAspectRatio();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        float scale = Math.min(1f, Math.min(maxResultX / (float) cropWidth, maxResultY / (float) cropHeight));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        return cropped;
    }
}
