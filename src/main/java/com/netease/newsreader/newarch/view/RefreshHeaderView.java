/*
 * Header shown above a pull-to-refresh list: it inflates a layout holding an indicator image, a
 * tip text and an indicator container, and can lazily add a sticky image from a ViewStub. As a
 * RefreshThresholdHeader it reports how far the user must pull, and it reacts to refreshing
 * turning on and off by starting, resuming or pausing a frame animation on the indicator image.
 * The threshold grows once the sticky image has loaded, so loading an image changes how far a pull
 * must go.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.image.FrameAnimator;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RefreshHeaderView extends LinearLayout  implements RefreshLayout.RefreshThresholdHeader {

    private ImageView indicatorImage;
    private TextView tipTextView;

    private View indicatorView;
    private NTESImageView2 stickyImage;
    private final int thresholdOffset;

    private FrameAnimator frameAnimation;
    private AnimationDrawable frameDrawable;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }


    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.nh, this, true);

        indicatorImage = ((ImageView) findViewById(R.id.ao4));

        tipTextView = ((TextView) findViewById(R.id.ao3));

        indicatorView = findViewById(R.id.ao2);

        //图片展示时刷新阈值额外增加的偏移
        thresholdOffset = (int) SystemUtils.dipToPx(getResources(), 15.0f);

    }


    /**
     * Scaling leaves the measured size unchanged, so getRefreshThreshold still uses the unscaled
     * height.
     */
    public void setIndicatorViewScale(float scale) {
        indicatorView.setScaleX(scale);
        indicatorView.setScaleY(scale);
    }

    public void loadImage(GlideRequestManager requestManager, String url, NTESImageView2.ImageCallback callback) {
        // An empty or null url clears an existing sticky image without inflating one.
        if (TextUtils.isEmpty(url)) {
            if (stickyImage != null) {
                stickyImage.loadImage(requestManager, null);
            }
            return;
        }
        // A ViewStub can be inflated only once, so the stub is inflated on the first non-empty url
        // and the resulting view is kept and reused.
        if (stickyImage == null) {
            stickyImage = (NTESImageView2) ((ViewStub) findViewById(R.id.ao1)).inflate();
            stickyImage.setNightType(1);
            stickyImage.setUseOriginSize(true);
            stickyImage.setNoAnima(true);
        }
        // A new listener is set on every call, so only the latest callback is attached to the
        // image.
        stickyImage.setOnLoadListener(callback);
        stickyImage.loadImage(requestManager, url);
    }

    public void release() {
        // Removes the listener given to loadImage and pauses any frame animation.
        if (stickyImage != null) {
            stickyImage.setOnLoadListener(null);
        }
        if (frameAnimation != null) {
            frameAnimation.pause();
        }
    }

    @Override
    public void setPercent(float percent) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        Log.d("RefreshHeaderAnimation", "RefreshHeaderView setRefreshing refreshing = " + refreshing);
        // The first refresh builds the FrameAnimator through getFrameAnimation; later ones resume
        // it, and ending a refresh only marks it paused.
        if (refreshing) {
            if (frameDrawable != null) {
                Log.d("RefreshHeaderAnimation", "RefreshHeaderView 开启洒币动画 setRefreshing refreshing = " + refreshing);
                frameDrawable.start();
            } else {
                if (frameAnimation == null) {
                    frameAnimation = getFrameAnimation();
                } else {
                    frameAnimation.resume();
                }
            }

        } else {
            if (frameDrawable != null) {
                Log.d("RefreshHeaderAnimation", "RefreshHeaderView 关闭洒币动画 setRefreshing refreshing = " + refreshing);
                frameDrawable.stop();
                frameDrawable.selectDrawable(0);
            } else {
                if (frameAnimation != null) {
                    frameAnimation.markPaused();
                }
            }

        }
    }

    public void setTipText(String text) {
        tipTextView.setText(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getRefreshThreshold() {

        // E.g. an indicator height of 120 px plus 15 dp at density 3 (45 px) gives 165 once the
        // sticky image is loaded.
        int refreshThreshold = indicatorView.getMeasuredHeight();
        if (stickyImage != null && stickyImage.isImageLoaded()) {
            refreshThreshold += thresholdOffset;
        }

        return refreshThreshold;
    }

    @Override
    public void applyTheme(ThemeManager tm) {
        tm.applyTextColor(tipTextView, R.color.a4);
    }


    /**
     * 获取帧动画
     */
    public synchronized FrameAnimator getFrameAnimation() {
        // Each array entry's resource id becomes one frame, and an entry without one yields 0; the
        // animator is built once and cached, and synchronized keeps two callers from building it
        // twice.
        if (frameAnimation == null) {
            TypedArray res = getResources().obtainTypedArray(R.array.a);

            int count = res.length();
            int[] arr = new int[res.length()];
            for (int i = 0; i < count; i++) {
                arr[i] = res.getResourceId(i, 0);
            }
            res.recycle();
            frameAnimation = new FrameAnimator(indicatorImage, arr, 40, true);
        }
        return frameAnimation;
    }

}
