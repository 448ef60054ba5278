/*
 * ImageView that loads images through a Glide request manager bound to the application context.
 * Its helpers cover placeholders, center cropping, rounded corners with or without a border, and
 * blur. Construction reads the display density, capped at 3, into a static field, and the static
 * URL builders scale requested sizes by it. Those builders therefore use whatever density the
 * latest view set, or zero before any view is constructed. captureView renders another view into a
 * new bitmap of a given size.
 */
package com.netease.mint.platform.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.orhanobut.logger.Logger;

public class CustomDraweeView extends ImageView {
    private RequestManager requestManager;

    /**
     * Field initializers run after the super constructor, so getContext is usable here; initGlide
     * receives this application context, not the constructor argument.
     */
    private Context context = getContext().getApplicationContext();
    private double heightRatio;
    private float rectRadius=10f;

    private static float density;


    private boolean enabled=true;
    public CustomDraweeView(Context context) {
        super(context);
        initGlide(this.context);
    }

    public CustomDraweeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGlide(this.context);
    }



    private void initGlide(Context context){
        if (context != null) {
            requestManager = Glide.with(context);
            density=context.getResources().getDisplayMetrics().density;
            // With the cap, a 4.0 density screen still requests 3x-sized thumbnails.
            density=density>3f?3f:density;
        }
    }


    public static String getResizedUrl(String originUrl, int reqWidth, int reqHeight){
        return buildThumbnailUrl(originUrl, reqWidth, reqHeight, false);
    }

    public static String getThumbnailUrl(String originUrl, int reqWidth, int reqHeight){
        return buildThumbnailUrl(originUrl, reqWidth, reqHeight, true);
    }
    public static String buildThumbnailUrl(String originUrl, int reqWidth, int reqHeight,boolean isFitY) {
        String url = originUrl;
        // Only URLs containing the image CDN host are rewritten; an empty URL or any other URL is
        // returned unchanged.
        if (!url.isEmpty() && url.contains("img.cdn.example")) {
            if (url.contains("?")) {
                // Cutting at the first '?' discards any existing query, so the new parameters
                // begin a fresh query string.
                int index = url.indexOf('?');
                url = url.substring(0, index);
            }

            if (url.contains("?imageView")) {
                url = url.replaceAll("?imageView", "");
            }

            if (!url.contains("?")) {
                url += "?";
            } else {
                url += "&";
            }
            // The multiply-assign truncates the float product back to int.
            reqWidth *= density;
            reqHeight *= density;

            // Example: reqWidth 100 and reqHeight 50 at density 2 become 200 and 100, giving
            // thumbnail=200x100, or 200y100 when isFitY, followed by quality=85.
            url += "imageView" + "&thumbnail=" + reqWidth + (isFitY ? "y" : "x") + reqHeight + "&quality=85";
            Logger.d("parseImageUrl: " + url);
        }
        return url;
    }

    public void loadImage(Uri uri){
        requestManager.load(uri).asBitmap().into(this);
    }

    public void loadImage(String url, int placeHolder){
        loadImageWithPlaceholder(url, placeHolder);
    }

    public void loadImageUrl(String url){
        requestManager.load(url).asBitmap().into(this);
    }

    public void loadImageWithPlaceholder(String url,int placeHolder){
        requestManager.load(url).asBitmap().placeholder(placeHolder).into(this);
    }

    public void loadImageWithPlaceholderCrop(String url,int placeHolder){
        requestManager.load(url).asBitmap().centerCrop().placeholder(placeHolder).into(this);
    }

    public void loadResourceImage(int resourceId){
        requestManager.load(Integer.valueOf(resourceId)).asBitmap().into(this);
    }
    
    public void loadRoundedImage(String url){
        requestManager.load(url).asBitmap().transform(new RoundTransformation(context)).into(this);
    }

    public void loadRoundedImageWithBorder(String url,float radius, int strokeColorRes){
        // Center-crops first, then rounds with the given radius and a border color resolved from
        // the color resource id.
        requestManager.load(url).asBitmap().transform(new CenterCrop(context),new RoundTransformation(context,radius,context.getResources().getColor(strokeColorRes))).into(this);
    }

    public void loadRoundedImageWithPlaceholder(String url, int placeHolder){
        requestManager.load(url).asBitmap().placeholder(placeHolder).transform(new RoundTransformation(context)).into(this);
    }

    public void loadBlurredImage(String url,int radius){
        // Center-crops before blurring, so the blur works on the already cropped bitmap.
        requestManager.load(url).asBitmap().transform(new CenterCrop(context),new BlurTransformation(context,radius)).into(this);
    }

    public void setHeightRatio(double heightRatio) {
        // Layout is requested only when the ratio actually changes, avoiding needless layout
        // passes.
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    public void setRectRAadius(float radius){
        this.rectRadius=radius;
    }


    public Bitmap captureView(View view, int width, int height){
        Bitmap result = null;
        try {
            // A zero width or height skips drawing and returns null; layout forces the view to the
            // requested size before it draws onto the bitmap canvas.
            if (width != 0 && height != 0) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                view.layout(0, 0, width, height);
                view.draw(canvas);
            }
        } catch (Exception e) {
            // Any failure while creating the bitmap or drawing makes the method return null.
            e.getStackTrace();
            return null;
        }
        return result;
    }
}
