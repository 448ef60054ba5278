/*
 * Shows three images side by side in one row, separated by a fixed spacing, all with the same
 * width and a height taken from an aspect ratio. The constructor reads spacing, ratio,
 * placeholders, scale type and border from styled attributes, then creates the three image views.
 * onMeasure splits the exact width into three, and onLayout places each image at its slot.
 * loadImages forwards one URL to each view through the given Glide request manager.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.util.ScaleTypeUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.nt.topline.R;

public class ThreePicsView extends BasePicsView {

    private static final String TAG = "ThreePicsView";
    private NTESImageView2 leftImage;
    private NTESImageView2 centerImage;
    private NTESImageView2 rightImage;
    private int borderWidth;
    private int borderRes;
    private int spacing;
    private float aspectRatio;

    private int placeholderDrawableRes;
    private int placeholderColorRes;
    private ImageView.ScaleType scaleType;

    public ThreePicsView(Context context) {
        this(context, null);
    }

    public ThreePicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

        // A zero ratio is rejected here because onMeasure divides the image width by it.
        if (CollectionUtils.isFloatEqual(aspectRatio, 0.0F)) {
            Logger.d(TAG, "width-height-ratio cannot be zero!!");
            throw new IllegalArgumentException();
        }

        leftImage = createImageView(context, scaleType, placeholderDrawableRes, placeholderColorRes);
        centerImage = createImageView(context, scaleType, placeholderDrawableRes, placeholderColorRes);
        rightImage = createImageView(context, scaleType, placeholderDrawableRes, placeholderColorRes);

        applyBorder();
    }

    private void applyBorder() {
        // A border is applied only for a non-zero width, and then to all three images.
        if (borderWidth != 0) {
            leftImage.setBorder(borderRes, borderWidth);
            centerImage.setBorder(borderRes, borderWidth);
            rightImage.setBorder(borderRes, borderWidth);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ThreePicsView);
        // Attributes are read by position within the ThreePicsView styleable, so these indices
        // must follow the order of its declared attributes; a missing attribute takes the second
        // argument.
        spacing = array.getDimensionPixelSize(0, 0);
        aspectRatio = array.getFloat(4, 1.0f);
        placeholderColorRes = array.getResourceId(1, R.color.v);
        // When no scale type is set, -1 is passed on to ScaleTypeUtils.fromValue.
        int scaleTypeInt = array.getInt(3, -1);
        placeholderDrawableRes = array.getResourceId(2, R.drawable.ng);
        borderWidth = array.getDimensionPixelSize(5, 0);
        borderRes = array.getResourceId(6, 0);
        array.recycle();

        scaleType = ScaleTypeUtils.fromValue(scaleTypeInt);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // Without an exact width the children are left unmeasured, and the size set by
        // super.onMeasure stays.
        if (widthSpecMode != View.MeasureSpec.EXACTLY) {
            Logger.d(TAG, "width should be exactly!");
            return;
        }

        int width = getMeasuredWidth();
        // Two gaps are removed before an integer split by three, e.g. a width of 1080 with spacing
        // 15 gives 350 px per image, and a ratio of 1.5 then gives a height of 233.
        int singleWidth = (width - spacing * 2) / 3;

        int childHeight = (int) (singleWidth / aspectRatio);

        leftImage.measure(View.MeasureSpec.makeMeasureSpec(singleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));

        centerImage.measure(View.MeasureSpec.makeMeasureSpec(singleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));

        rightImage.measure(View.MeasureSpec.makeMeasureSpec(singleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));

        // The view's height is the image height; the height spec is not consulted.
        setMeasuredDimension(width, childHeight);
    }

    public void loadImages(GlideRequestManager requestManager, String leftImgUrl, String midImgUrl, String rightImgUrl) {
        leftImage.loadImage(requestManager, leftImgUrl);
        centerImage.loadImage(requestManager, midImgUrl);
        rightImage.loadImage(requestManager, rightImgUrl);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutImage(leftImage);
        layoutImage(centerImage);
        layoutImage(rightImage);
    }

    private void layoutImage(ImageView image) {
        // The slot comes from identity with the three fields; any other view falls back to slot 0.
        int pos = image == leftImage ? 0 : image == centerImage ? 1 : image == rightImage ? 2 : 0;
        image.layout(computeLeft(pos, image), 0, computeRight(pos, image), image.getMeasuredHeight());
    }

    private int computeLeft(int index, ImageView image) {
        // Uses the image's own measured width, which matches the others because all three get the
        // same spec; slot 2 with 350 px and spacing 15 starts at 730. Pixels lost to the integer
        // division stay empty at the right edge.
        return index * (image.getMeasuredWidth() + spacing);
    }

    private int computeRight(int index, ImageView image) {
        int left = computeLeft(index, image);
        return left + image.getMeasuredWidth();
    }
}
