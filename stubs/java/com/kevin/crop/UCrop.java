/*
 * Stand-in for the image crop library com.kevin.crop (a uCrop fork), which is not served: starts the
 * crop screen for a picture and reads its result. The screen gets the picture, where to write the
 * crop, the aspect ratio and the largest size as extras; its result carries the written picture or
 * the error.
 */
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_INPUT_URI = "com.kevin.crop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.kevin.crop.OutputUri";
    public static final String EXTRA_ERROR = "com.kevin.crop.Error";
    public static final String EXTRA_ASPECT_RATIO_SET = "com.kevin.crop.AspectRatioSet";
    public static final String EXTRA_ASPECT_RATIO_X = "com.kevin.crop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.kevin.crop.AspectRatioY";
    public static final String EXTRA_MAX_SIZE_SET = "com.kevin.crop.MaxSizeSet";
    public static final String EXTRA_MAX_SIZE_X = "com.kevin.crop.MaxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "com.kevin.crop.MaxSizeY";

    private final Intent intent = new Intent();
    private Class<? extends Activity> target;

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_RATIO_SET, true);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_SIZE_SET, true);
        intent.putExtra(EXTRA_MAX_SIZE_X, width);
        intent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** The activity that shows the crop screen. */
    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        target = activity;
        return this;
    }

    public void start(Activity activity) {
        if (target == null) {
            throw new IllegalStateException("no crop activity");
        }
        intent.setClass(activity, target);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
