/*
 * Applies the current theme to a loading view. The ThemeManager supplies the loading icon for its
 * image child and an indeterminate drawable for its progress-bar child.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 *  处理加载的样式
 */
public class LoadingViewHelper {

    public static void applyLoadingStyle(Context context, ThemeManager themeManager, View loadingView) {
        // Returns without change when any argument is null.
        if (loadingView == null || context == null || themeManager == null) {
            return;
        }
        
        ImageView loadImage = (ImageView) loadingView.findViewById(R.id.loading_image);
        // Each child is optional. A layout without one of these ids is themed only on the other.
        if (loadImage != null) {
            themeManager.applyImageDrawable(loadImage, R.drawable.loading_icon);
        }
        
        ProgressBar pBar = (ProgressBar)loadingView.findViewById(R.id.loading_progress);
        if (pBar != null) {
            pBar.setIndeterminateDrawable(themeManager.getDrawable(context, R.anim.loading_progress_drawable));
        }
    }
}
