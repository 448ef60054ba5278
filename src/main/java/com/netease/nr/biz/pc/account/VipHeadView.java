/*
 * Draws an avatar image with optional decorations layered around it. The back-to-front order is: a
 * VIP background sized from the content width, a ring filling the padded area, the image itself, a
 * VIP foreground anchored to the bottom edge, and an auth icon in the lower-right corner. Setters
 * only store drawables or flags and request a redraw, and draw lays everything out from the
 * current size each time.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.view.NTESImageView2;

public class VipHeadView extends NTESImageView2 {

    private Drawable vipBackground;
    private Drawable vipForeground;
    private Drawable commonBackground;
    private Drawable authIcon;
    private boolean isVip;
    /**
     * Fraction of the content width used by the VIP background; the ratio setters do not redraw,
     * so changes show on the next draw.
     */
    private float bgWidthRatio = 0.9065934f;
    private float fgWidthRatio = 0.7417582f;
    private boolean isAuth = false;

    public VipHeadView(Context context) {
        super(context);
    }

    public VipHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVipBg(Drawable bg) {
        this.vipBackground = bg;
        invalidate();
    }

    public void setVipFg(Drawable fg) {
        this.vipForeground = fg;
        invalidate();
    }

    /**
     * Turning auth on also clears the VIP flag, so the two badges are not drawn together; setVip
     * does not clear auth.
     */
    public void setAuth(boolean isAuth) {
        this.isAuth = isAuth;
        if (isAuth) {
            isVip = false;
        }
        invalidate();
    }

    public void setAuthIcon(Drawable icon) {
        this.authIcon = icon;
        invalidate();
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
        invalidate();
    }

    public void setVipCommonBg(Drawable bg) {
        this.commonBackground = bg;
        invalidate();
    }


    public void setBgWidthRatio(float ratio) {
        bgWidthRatio = ratio;
    }

    public void setFgWidthRatio(float ratio) {
        fgWidthRatio = ratio;
    }

    @Override
    public void draw(Canvas canvas) {

        if (isVip && vipBackground != null) {
            // For a 200 px view with no padding and a 2:1 drawable: width (int)(200 × 0.9065934) =
            // 181, height 90, left (200 − 181) / 2 = 9, and top is the height minus the bottom
            // padding minus 90.
            int width = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * bgWidthRatio);
            int height = (int) (width * (vipBackground.getIntrinsicHeight() / (float)vipBackground.getIntrinsicWidth()));
            int left = (getWidth()-width)/2;
            int top = getHeight()-getPaddingBottom()-height;
            vipBackground.setBounds(left, top, left + width, top + height);
            vipBackground.draw(canvas);
        }

        if (commonBackground != null) {
            commonBackground.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            commonBackground.draw(canvas);
        }

        super.draw(canvas);

        if (isVip && vipForeground != null) {
            int width = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * fgWidthRatio);
            int height = (int) (width * (vipForeground.getIntrinsicHeight()/(float)vipForeground.getIntrinsicWidth()));
            int left = (getWidth()-width)/2;
            // Unlike the background, the foreground's bottom ignores padding and sits on the
            // view's bottom edge.
            int top = getHeight()-height;
            vipForeground.setBounds(left, top, left + width, top + height);
            vipForeground.draw(canvas);
        }
        if (isAuth && authIcon != null) {
            // Starts at three quarters of the content width and uses the view width for both right
            // and bottom. A 200 px view with no padding gives a square from (150, 150) to (200,
            // 200).
            int left = (getWidth() - getPaddingLeft() - getPaddingRight()) * 3/ 4;
            int top = left;
            int right = getWidth();
            int bottom = getWidth();
            authIcon.setBounds(left, top, right, bottom);
            authIcon.draw(canvas);
        }
    }
}
