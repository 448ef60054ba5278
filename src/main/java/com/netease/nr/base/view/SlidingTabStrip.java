/*
 * Draws a tab row: a LinearLayout of tab views with a colored indicator under the selected tab and
 * a bottom border line. The owner calls setScrollPosition while scrolling; each call stores the
 * position and fraction and invalidates, and onDraw slides and blends the indicator between the
 * current tab and the next. Indicator colors come from an IndexMapper, the built-in cycling list
 * unless customColorizer is set. Sizes are given in dp and multiplied by the screen density once
 * in the constructor.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    /**
     * Default color source: a list of colors indexed cyclically, white until setIndicatorColors
     * replaces it.
     */
    private static class SimpleColorizer implements SlidingTabLayout.IndexMapper {

        private int[] mIndicatorColors;

        @Override
        public final int mapIndex(int index){
            // Wraps the index, so with 3 colors tab 4 gets colors[1].
            return mIndicatorColors[index % mIndicatorColors.length];
        }

        void setColors(int... colors) {
            mIndicatorColors = colors;
        }

    }

    private final int defaultBorderColor;
    private final Paint bottomBorderPaint;
    private final int bottomBorderThickness;

    private final int selectedIndicatorThickness;
    private final Paint indicatorPaint;
    private final int indicatorBottomMargin;

    private SlidingTabLayout.IndexMapper customColorizer;
    private final SimpleColorizer defaultColors;

    private int selectedIndicatorColor;
    private int selectedPosition;
    private float positionOffset;

    private float density;



    SlidingTabStrip(Context context){
        this(context,null);
    }

    private SlidingTabStrip(Context context, AttributeSet attrs){
        super(context, attrs);
        setWillNotDraw(false);
        // Density turns the dp sizes below into pixels; at density 2 the indicator is 4 px thick
        // and sits 6 px above the bottom.
        density = this.getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The border uses the theme's foreground color with alpha 0x26, that is 38 of 255.
        defaultBorderColor = withAlpha(outValue.data, (byte)0x26);
        defaultColors = new SimpleColorizer();
        defaultColors.setColors(Color.WHITE);
        bottomBorderThickness=(int)( 0.0f*density);
        bottomBorderPaint =new Paint();
        bottomBorderPaint.setColor(defaultBorderColor);
        selectedIndicatorThickness=(int)( 2.0f*density);
        indicatorBottomMargin=(int)(3.0f*density);
        indicatorPaint =new Paint();
    }

    private static int withAlpha(int color, byte alpha){
        return Color.argb(alpha, Color.red(color), Color.green(color),Color.blue(color));
    }

    /**
     * Weights color1 by ratio and color2 by the rest; onDraw passes the next tab's color first, so
     * offset 0.25 gives 25% next and 75% current.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1.0f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int)r, (int)g,(int)b);
    }



    void setSelectedIndicatorColor(int color) {
        selectedIndicatorColor =color;
        invalidate();
    }

    /**
     * Clears customColorizer so the new list is what onDraw uses.
     */
    void setIndicatorColors(int... colors) {
        customColorizer = null;
        defaultColors.setColors(colors);
        invalidate();
    }

    /**
     * Offset is the fraction moved toward position + 1; invalidate makes onDraw repaint with it.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition=position;
        this.positionOffset =positionOffset;
        invalidate();
    }


     public int getSelectedPosition(){
         return selectedPosition;
     }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width=getWidth();
        final int height=getHeight();
        final int childCount=getChildCount();
        final SlidingTabLayout.IndexMapper colorizer;
        if (customColorizer != null) {
            colorizer = customColorizer;
        } else {
            colorizer = defaultColors;
        }
        if (childCount > 0) {
            final View selectedTitle=getChildAt(selectedPosition);
            int left=selectedTitle.getLeft();
            int right=selectedTitle.getRight();
            //颜色
            int color=colorizer.mapIndex(selectedPosition);
            // Only mid-scroll and when a next tab exists does the indicator move; at the last tab
            // it stays put.
            if(positionOffset>0f&&selectedPosition<getChildCount()-1){
                int nextColor=colorizer.mapIndex(selectedPosition+1);
                if (color!=nextColor){
                    color=blendColors(nextColor, color, positionOffset);
                }
                final View rightView=getChildAt(selectedPosition+1);
                // Linear interpolation of edges: current left 0, next left 100, offset 0.25 gives
                // left 25.
                left=(int)(positionOffset*rightView.getLeft()+(1.0f-positionOffset) * left);
                right=(int) (positionOffset*rightView.getRight()+(1.0f-positionOffset)*right);
            }
            // The rectangle is inset on each side by the tab padding plus 7 dp, so it is narrower
            // than the tab itself.
            indicatorPaint.setColor(color);
            //去掉左右末尾padding的长度(实际的滑块的长度为title的宽减去padding值)
            canvas.drawRect(left+(SlidingTabLayout.getTabViewPaddingDips()+7)*density, height-selectedIndicatorThickness-indicatorBottomMargin, right-(SlidingTabLayout.getTabViewPaddingDips()+7)*density, height-indicatorBottomMargin, indicatorPaint);
        }
        // The border is drawn after the indicator and across the full width; with a thickness of 0
        // its rectangle has no height.
        canvas.drawRect(0, height-bottomBorderThickness, width,height, bottomBorderPaint);
    }



}
