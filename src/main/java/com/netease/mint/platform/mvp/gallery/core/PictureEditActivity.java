/*
 * Shows a crop screen for the image named in the launch intent, lets the user zoom and pan it
 * under a fixed frame, and saves the framed area as JPEG to the output Uri. initData applies view
 * settings and reads the extras UCrop's builder writes; the transform listener fades the view in
 * once the image loads, or returns an error result if loading fails. Save returns RESULT_OK with
 * the output Uri and ratio; cancel finishes with no result set, which the caller receives as
 * RESULT_CANCELED.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;

import java.io.OutputStream;

public class PictureEditActivity extends BaseFragmentActivity {
    /**
     * Read from "com.kevin.crop.OutputUri"; saveCroppedImage writes the JPEG here and sends it
     * back in the result.
     */
    private Uri outputUri;
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    TextView saveButton;
    TextView cancelButton;

    @Override
    protected void initData() {
        setContentView(R.layout.mint_layout_gallery_corp);
        cropView = (UCropView) findViewById(R.id.mint_edit_pic_crop);
        saveButton = (TextView) findViewById(R.id.mint_edit_tv_save);
        cancelButton = (TextView) findViewById(R.id.mint_edit_tv_cancel);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        setupCropView();
        cropImageView.setTransformImageListener(transformListener);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存图片
                saveCroppedImage();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    private void setupCropView() {

        cropImageView.setScaleEnabled(true);
        // With rotation off the user can only zoom and pan, so the frame's ratio is the one
        // returned in the result.
        cropImageView.setRotateEnabled(false);

        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        // The area outside a rectangular frame is dimmed, with no grid drawn inside it.
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);

        readCropExtras(getIntent());
    }

    private void readCropExtras(Intent intent) {
        // 输入的图片地址
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        // 输出图片地址
        outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
        // finish() only schedules closing, so the remaining extras are still read after it.
        if (inputUri == null || outputUri == null) {
            finish();
        } else {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                finish();
            }
        }
        if (intent.getBooleanExtra("com.kevin.crop.AspectRatioSet",false)){
            float specificRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0);
            float specificRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0);
            // The ratio is X divided by Y, e.g. GalleryActivity's 1 and 1 give 1.0, a square; zero
            // or missing values set 0 instead.
            if (specificRatioX > 0 && specificRatioY > 0) {
                cropImageView.setTargetAspectRatio(specificRatioX / specificRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0);
            }
        }
        if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {

            int requestedX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int requestedY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);

            // GalleryActivity's 1024 by 1024 passes; zero or missing sizes only log a warning and
            // leave the view's own limits.
            if (requestedX > 0 && requestedY > 0) {
                cropImageView.setMaxResultImageSizeX(requestedX);
                cropImageView.setMaxResultImageSizeY(requestedY);
            } else {
                Log.w("corp", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y " +
                        "must be greater than 0");
            }
        }
    }


    private void saveCroppedImage() {
        OutputStream outputStream = null;
        try {
            // A null bitmap writes nothing and leaves the screen open.
            Bitmap croppedBitmap = cropImageView.cropImage();
            if (croppedBitmap != null) {
                outputStream = getContentResolver().openOutputStream(outputUri);
                // Quality 85 of 100; the bitmap is recycled right after compressing, so it cannot
                // be used past this point.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                croppedBitmap.recycle();
                setCropResult(outputUri, cropImageView.getTargetAspectRatio());
                finish();
            }
        } catch (Exception e) {
            // Any failure closes the screen with no result set, so the caller sees a cancel.
            finish();
        } finally {
            // Runs on success, failure and the null-bitmap case alike.
            BitmapLoadUtils.close(outputStream);
        }
    }


    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mint_crop_fade_in);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view becomes visible as the fade starts, and the image is fitted to the
                    // crop frame at the same moment.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cropView.startAnimation(fadeInAnimation);
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // Stores the exception under the UCrop error extra and RESULT_ERROR before closing.
            setErrorResult(e);
            finish();
        }
    };

    private void setCropResult(@NonNull Uri uri, float ratio) {
        // GalleryActivity's handleCropResult reads this intent through UCrop.getOutput.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.kevin.crop.OutputUri", uri)
                .putExtra("com.kevin.crop.CropAspectRatio", ratio));
    }

    private void setErrorResult(@NonNull Throwable throwable) {
        // GalleryActivity compares its request code with this 96 to call handleCropError.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.kevin.crop.Error", throwable));
    }
}
