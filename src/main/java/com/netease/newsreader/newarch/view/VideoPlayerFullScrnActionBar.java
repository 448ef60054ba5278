/*
 * Action bar container that inflates its layout in the constructor, then forwards setTitle to the
 * title view and setOnBackClickListener to the back button.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.newsreader.newarch.view.actionbar.ThemeImageView;
import com.netease.newsreader.newarch.view.actionbar.ThemeTextView;
import com.nt.topline.R;

/**
 * 视频播放界面横屏下的actionbar
 */

public class VideoPlayerFullScrnActionBar extends FrameLayout {
    private ThemeTextView titleView;
    private ThemeImageView backButton;

    public VideoPlayerFullScrnActionBar(Context context) {
        this(context, null);
    }

    public VideoPlayerFullScrnActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as parent attaches the layout's views as children, so the id lookups
        // below search them; both setters rely on these fields being set here.
        inflate(context, R.layout.ma, this);
        titleView = (ThemeTextView) findViewById(R.id.cc);
        backButton = (ThemeImageView) findViewById(R.id.aif);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }


}
