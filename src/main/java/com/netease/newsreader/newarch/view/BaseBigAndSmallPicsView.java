/*
 * Lays out three image children as one large picture beside two stacked small ones, with every
 * size derived from two configurable ratios and one spacing value. The constructor reads the
 * styled attributes, rejects a zero ratio, creates the three children through
 * BasePicsView.createImageView and sets default image options. onMeasure then sizes each child
 * exactly from the measured width, and callers fill the children with loadImages. The class is
 * abstract, so placing the children is left to a subclass's onLayout.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.util.ScaleTypeUtils;
import com.nt.topline.R;

/**
 * （大图和小图）宽，高比率，间距，图片大小都可配置
 */

public abstract class BaseBigAndSmallPicsView extends BasePicsView {

    /**
     * Added as children in this order, at indices 0, 1 and 2; in onMeasure the two small images
     * always get the same size.
     */
    protected NTESImageView2 bigImage;
    protected NTESImageView2 topImage;
    protected NTESImageView2 bottomImage;

    /**
     * Pixel gap used twice: between the big image and the column of small ones, and between the
     * two small images.
     */
    protected int spacing;//中间间距
    protected float widthRatio;//宽度
    protected float heightRatio;//高度
    private int placeholderBgColor;
    private int placeholderSrc;
    private ImageView.ScaleType scaleType;//图片拉升方式

    public BaseBigAndSmallPicsView(Context context) {
        this(context,null);
    }

    public BaseBigAndSmallPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

        // Both ratios are divisors in onMeasure, so a zero ratio is rejected here; an absent
        // attribute defaults to 1 and passes.
        if(CollectionUtils.isFloatEqual(widthRatio,0) || CollectionUtils.isFloatEqual(heightRatio,0)){
            Logger.d("BaseBigAndSmallPicsView","width-height-ratio cannot be zero!!");
            throw new IllegalArgumentException();
        }

        bigImage = createImageView(context,scaleType,placeholderSrc,placeholderBgColor);
        topImage = createImageView(context,scaleType,placeholderSrc,placeholderBgColor);
        bottomImage = createImageView(context,scaleType,placeholderSrc,placeholderBgColor);
        // Initial options are animation on and night mode off; callers can change both later
        // through setImageOptions.
        setImageOptions(true, false);
    }

    /**
     * 对三张图片设置相同的选项
     */
    public void setImageOptions(boolean needAnim, boolean nightMode) {

        bigImage.setImageOptions(needAnim, nightMode);
        topImage.setImageOptions(needAnim, nightMode);
        bottomImage.setImageOptions(needAnim, nightMode);
    }

    public void loadImages(GlideRequestManager requestManager, String bigPicUrl, String topPicUrl, String bottomPicUrl) {

        bigImage.loadImage(requestManager, bigPicUrl);
        topImage.loadImage(requestManager, topPicUrl);
        bottomImage.loadImage(requestManager, bottomPicUrl);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseBigAndSmallPicsView);

        spacing = typedArray.getDimensionPixelSize(0, 0);
        widthRatio = typedArray.getFloat(4, 1);
        heightRatio = typedArray.getFloat(5, 1);

        // Attribute indexes 0 to 5 follow the order of R.styleable.BaseBigAndSmallPicsView;
        // reordering that styleable breaks these reads.
        placeholderBgColor = typedArray.getResourceId(1, R.color.v);
        placeholderSrc = typedArray.getResourceId(2, R.drawable.ng);

        int scaleTypeInt = typedArray.getInt(3,-1);
        typedArray.recycle();

        scaleType = ScaleTypeUtils.fromValue(scaleTypeInt);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int widthModel = MeasureSpec.getMode(widthSpec);

        // Without an exact width no child is measured, and the size set by super.onMeasure stands.
        if (widthModel != MeasureSpec.EXACTLY) {
            Logger.d("BaseBigAndSmallPicsView", "width should be exactly!");
        } else {
            //通过“目标”高宽比计算
            int maxWidth = getMeasuredWidth();
            // Example: width 300, widthRatio 2, heightRatio 1.2 and spacing 10 give a big image
            // 180 wide and 150 high, and small images (300-180-10)=110 wide and (150-10)/2=70
            // high.
            int BigImageHeight = (int) (maxWidth / widthRatio);
            int BigImageWidth = (int) (maxWidth * heightRatio / widthRatio);
            bigImage.measure(MeasureSpec.makeMeasureSpec(BigImageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(BigImageHeight, MeasureSpec.EXACTLY));

            int SmallWidth = maxWidth - BigImageWidth - spacing;
            int SmallHeight = (BigImageHeight - spacing) / 2;
            topImage.measure(MeasureSpec.makeMeasureSpec(SmallWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(SmallHeight, MeasureSpec.EXACTLY));
            bottomImage.measure(MeasureSpec.makeMeasureSpec(SmallWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(SmallHeight, MeasureSpec.EXACTLY));

            // The view is as tall as the big image, so the two small images plus the spacing fit
            // inside it (70+10+70=150 above); when the remainder is odd, integer division leaves
            // one pixel unused.
            setMeasuredDimension(maxWidth, BigImageHeight);
        }
    }
}
