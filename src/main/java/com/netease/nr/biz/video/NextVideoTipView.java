/*
 * Compound view that inflates its own layout into itself and exposes a round progress bar, which
 * updateProgress refreshes.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.nr.base.view.RoundProgressBar;
import com.nt.topline.R;

public class NextVideoTipView extends LinearLayout {

    private RoundProgressBar progressBar;

    public NextVideoTipView(Context context) {
        super(context);
        initView(context);
    }

    public NextVideoTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NextVideoTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every constructor runs this, so progressBar is assigned before any call to updateProgress.
     */
    private void initView(Context context){
        inflate(context, R.layout.g8, this);
        progressBar = (RoundProgressBar) findViewById(R.id.xc);
    }

    /**
     * 更新进度条
     * @param max 最大值
     * @param process 进度
     */
    public void updateProgress(int max,int process){
        // Setting max first means the new progress is applied against the new range rather than
        // the old one.
        progressBar.setMax(max);
        progressBar.setProgress(process);
    }
}
