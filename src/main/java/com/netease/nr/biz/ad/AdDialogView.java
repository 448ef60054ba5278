/*
 * Content view for the ad dialog: it inflates its layout, shows the supplied drawable, and handles
 * two clicks. An image click offers the URL to the callback and, unless the callback consumes it,
 * dismisses the dialog and opens the URL through NewsRouter. The close view only dismisses.
 * AdDialogFragment supplies the image, URL, callback and dialog through the AdDialogContent
 * setters once the dialog shows.
 */
package com.netease.nr.biz.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.nt.topline.R;

/**
 * 实现AdDialogContent接口，显示弹窗的内容，并响应其事件
 */
public class AdDialogView extends FrameLayout implements AdDialogFragment.AdDialogContent {

    private ImageView imageView;
    private Dialog dialog;
    private String clickUrl;
    private AdDialogFragment.AdDialogFragEvtCallback callback;

    public AdDialogView(Context context) {
        this(context, null);
    }

    public AdDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.eb, this);
        imageView = (ImageView) findViewById(R.id.hc);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the web page opens. Until setDialog is called,
                // both clicks leave no dialog to close.
                if (callback == null || !callback.onAdUrlClick(imageView, clickUrl)) {//没有点击回调或者点击回调返回false，则执行默认处理
                    dismissDialog();
                    NewsRouter.openWeb(getContext(), clickUrl);
                }
            }
        });
        findViewById(R.id.r6).setOnClickListener(new OnClickListener() {//关闭按钮
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    public Drawable getImageDrawable() {
        // Null if the image view was not found or holds no drawable.
        return imageView != null ? imageView.getDrawable() : null;
    }

    @Override
    public void setClickUrl(String url) {
        clickUrl = url;
    }

    @Override
    public void setImage(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setAdDialogFragEvtCallback(AdDialogFragment.AdDialogFragEvtCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing until setDialog supplies a dialog.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
