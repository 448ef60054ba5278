/*
 * Stand-in for the image crop library com.kevin.crop (a uCrop fork), which is not served: an ImageView that
 * loads a picture from a Uri and tells its listener when it is loaded or failed.
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected TransformImageListener listener;
    protected Bitmap bitmap;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Decodes the picture; a missing or unreadable one is reported to the listener and thrown. */
    public void setImageUri(Uri uri) throws Exception {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoadComplete();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onLoadFailure(e);
            }
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
