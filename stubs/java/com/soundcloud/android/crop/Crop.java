/*
 * Stand-in for the image crop library's Crop builder (com.soundcloud.android.crop), whose served builds don't fit
 * the app's other calls into the library. Only the calls the app makes: it asks the system's crop screen for the
 * picture, with the aspect and the largest size asked for, and the result comes back to the fragment under
 * REQUEST_CROP.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

public class Crop {

    public static final int REQUEST_CROP = 6709;

    private final Uri source;
    private Uri output;
    private int aspectX;
    private int aspectY;
    private int maxWidth;
    private int maxHeight;

    public Crop(Uri source) {
        this.source = source;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop withAspect(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    public void start(Activity activity, Fragment fragment) {
        // The library's Crop opens its own CropImageActivity inside the app; this stub hands the
        // picture to the system crop screen instead, which not every device has.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CROP);
    }
}
