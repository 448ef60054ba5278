/*
 * Glide bitmap transformation that scales the source to cover a fixed-size target and cuts off the
 * overflow. The image stays horizontally centered, and the crop type picks the vertical slice.
 * transform picks one scale covering both dimensions, draws into a pooled or new bitmap, and uses
 * getYOffset for vertical placement. getId encodes size and crop type so different settings are
 * told apart.
 */
package com.netease.mint.platform.fresco;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CropTransformation implements Transformation<Bitmap> {

    private int width;
    private int height;
    private CropType cropType = CropType.TOP;
    private BitmapPool bitmapPool = new BitmapPoolAdapter();


    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A zero width or height is replaced by the source's size and stored, so later calls keep
        // that size even for sources of another size.
        width=width==0?source.getWidth():width;
        height=height==0?source.getHeight():height;
        Bitmap.Config config=source.getConfig()!=null?source.getConfig():Bitmap.Config.ARGB_8888;
        Bitmap target =bitmapPool.get(width,height,config);
        if(target==null){
            target=Bitmap.createBitmap(width,height,config);
        }
        float scaleX=(float)width/source.getWidth();
        float scaleY=(float)height/source.getHeight();
        // Example: a 200x100 source into a 100x100 target gives scaleX 0.5 and scaleY 1.0; taking
        // 1.0 keeps it 200x100, so left is (100-200)/2 = -50 and both sides are cut.
        float scale= Math.max(scaleX,scaleY);
        float scaledWidth=scale*source.getWidth();
        float scaledHeight=scale*source.getHeight();
        float left=(width-scaledWidth)/2;
        float top=getYOffset(scaledHeight);
        RectF targetRect=new RectF(left,top,left+scaledWidth,top+scaledHeight);
        Canvas canvas=new Canvas(target);
        canvas.drawBitmap(source,null,targetRect,null);
        return BitmapResource.obtain(target, bitmapPool);
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }

    private float getYOffset(float scaledHeight) {
        float y = 0;
        // TOP matches no case and keeps y at 0, aligning the image's top edge.
        switch (cropType) {
            case BOTTOM:
                y = height - scaledHeight;
                break;
            case CENTER:
                y = (height - scaledHeight) / 2;
                break;

        }
        return y;
    }


    public enum CropType {
        TOP, CENTER, BOTTOM
    }
}
