/*
 * Loads an H5 payment page in a WebView from the WebActivity_h5PostUrl intent extra. JavaScript is
 * enabled, the progress bar uses the configured SdkConfig color and the close icon is tinted. Back
 * presses walk the WebView history first; once it is empty, close asks for the order state through
 * query_order_info.htm and OrderInfoListener. WebClientImpl and WebChromeClientImpl are set as the
 * WebView's clients, and WebViewHelper is given the WebHandler. onDestroy tears down the WebView,
 * the helper, the request listener and the handler.
 */
package com.netease.epay.sdk.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.SdkConfig;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.util.web.WebViewHelper;

/**
 * 使用webview加载h5支付页面
 */
public class WebActivity extends BaseActivity {
    private String pageUrl;
    private TextView titleView;
    TextView hostView;
    ProgressBar progressBar;
    WebView webView;
    WebViewHelper webHelper;
    BaseRequest closeRequest;
    Handler handler = new WebHandler(this);

    private void setTitleText(String title) { // 设置页面标题，过长时截断
        // Titles longer than 9 characters are cut, so a 12-character title shows its first 9
        // characters plus "...". A null or empty title leaves the current text unchanged.
        if (title != null && title.length() > 9) {
            title = title.substring(0, 9) + "...";
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

    private void initProgressBar() { // 使用配置颜色的进度条
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The ClipDrawable reveals the color from the left in proportion to its level, which
        // ProgressBar sets from the progress value.
        Drawable progressDrawable = new ClipDrawable(new ColorDrawable(SdkConfig.progressColor), Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#ffffff")), progressDrawable

        });
        // These ids tell ProgressBar which layer is the white track and which layer to clip as
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    @Override
    public void back(View v) { // webview返回

        if (webView.canGoBack()) { // h5页面可以返回
            webView.goBack();
        } else {
            close(v);
        }
    }

    public void close(View v) { // 退出支付页面

        // closeRequest guards against repeated taps: only the first close starts the order query,
        // and nothing here resets it.
        if (closeRequest == null) {
            showLoading("");
            closeRequest = new BaseRequest(true, false);
            closeRequest.startRequest("query_order_info.htm", new OrderInfoListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through back, so history navigation and the close query
        // apply instead of the system finishing the activity directly.
        back(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.epaysdk_actv_web, "云帆安全支付");
        Drawable drawable = getResources().getDrawable(R.drawable.epaysdk_ic_close_blue);
        DrawableCompat.setTint(drawable, SdkConfig.closeIconTint);
        ImageView closeIcon = (ImageView) findViewById(R.id.btnTitleClose);
        closeIcon.setImageDrawable(drawable);
        if (getIntent() != null) { // 获取要加载的支付url
            pageUrl = getIntent().getStringExtra("WebActivity_h5PostUrl");
        }
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        hostView = (TextView) findViewById(R.id.tv_web_host);
        initProgressBar();

        webHelper = new WebViewHelper(webView);
        webHelper.setHandler(handler);
        webView.setWebViewClient(new WebClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webHelper.attachWebView(webView);
        // Falls back to a fixed wallet URL when no page URL was passed.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = "http://wallet.example";
        }

        webView.loadUrl(pageUrl);
        webView.requestFocus();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is emptied and destroyed before the helper is released, and the handler is
        // dropped last.
        webView.removeAllViews();
        webView.destroy();
        webHelper.release();

        if (closeRequest != null) {
            closeRequest.removeResponseListener();
        }
        handler = null;
    }

}
