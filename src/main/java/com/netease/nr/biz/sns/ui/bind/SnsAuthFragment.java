package com.netease.nr.biz.sns.ui.bind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsException;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.nt.topline.R;

public class SnsAuthFragment extends BaseWebFragment {
    private String snsType;
    /**
     * Channel handler created in onCreate; it receives the WebView and supplies the authorization
     * URL.
     */
    private SnsTaskBase snsClient;
    /**
     * Pending URL fetch, kept so onDestroyView can cancel it.
     */
    private Task loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();//启动主题定义

        Bundle bundle = getArguments();
        if (bundle != null) {
            snsType = bundle.getString("sns_type");
        }

        // A missing argument bundle and an empty type both end here, so callers must always pass
        // "sns_type".
        if (TextUtils.isEmpty(snsType)) {
            throw new IllegalArgumentException("snsType can not be null");
        }

        // No success listener is passed; the page reports nothing back through the handler on its
        // own.
        snsClient = SnsManager.createHandler((Activity) getActivity(), snsType, (OnSuccessListener) null);

        if (snsClient == null) {
            throw new IllegalArgumentException("snsType=" + snsType + " is invalid");
        }
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // Form data, passwords, file access, zoom controls and wide viewport are all turned off
        // for this authorization page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        setPageLoaded(false);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        setPageLoaded(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            bindWeixin();
        }
        String startParam = "weibo4andriod://AccountSettingActivity";
        if (!url.startsWith(startParam) && !url.endsWith(startParam)) {
            int startIndex = url.indexOf(startParam);
            if (startIndex != -1) {
                url = url.substring(startIndex);
            }
        }
        // The trimmed URL is still handed to the superclass afterwards, so the permission request
        // happens alongside normal handling.
        if (url.startsWith("startdecibel://")) {
            PermissionUtils.requestRecordPermission(this);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Runs when record permission is refused; the dialog carries the "record_permission" tag that
     * onPositiveClick checks for.
     */
    @PriorityLevel(5)
    protected void deniedRecordPermission(String... permissions) {
        PermissionUtils.showPermissionDialog(getActivity(), this, null,
                getActivity().getString(R.string.gj), "record_permission");
    }

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialog) {
        // Clicks are ignored once the view is gone; only the record-permission dialog opens the
        // app settings, and all other dialogs fall back to the superclass.
        if (getView() != null && dialog != null) {
            if ("record_permission".equalsIgnoreCase(dialog.getCallbackTag())) {
                AppUtils.openAppSettings(getActivity());
            } else {
                super.onPositiveClick(dialog);
            }
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialog) {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is formatted with the channel's display name for the current snsType.
        setTitle(getString(R.string.wb, SnsShareHelper.getChannelName(getActivity(), snsType)));
        // The handler needs the WebView before getContent runs in the background task.
        snsClient.setWebView(getWebView());
        setPageLoaded(false);

        loadTask = ThreadPool.execute(new ThreadTask() {
            @Override
            public Object doInBackground() {
                String url = null;
                try {
                    // A SnsException leaves url null, which onPostExecute treats like an empty
                    // URL.
                    url = snsClient.getContent();
                } catch (SnsException e) {
                    e.printStackTrace();// 暂不处理异常
                }
                return url;
            }

            @Override
            public void onPostExecute(Object result) {
                String url = (String) result;
                // The result may arrive after the activity is gone, so nothing is touched in that
                // case.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    // With no URL, the default toast is shown and the activity is finished.
                    bindWeixin();
                } else {
                    // Cookies are removed before loading, so the page opens without any stored
                    // session.
                    CookieSyncManager.createInstance(BaseApplication.getInstance());
                    CookieManager.getInstance().removeAllCookie();
                    loadPageUrl(url);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late result from loading a page into a destroyed view.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        super.onDestroyView();
    }

    /**
     * Shows the page's progress bar until the page has loaded.
     */
    private void setPageLoaded(boolean loaded) {
        // Before the view exists or after it is destroyed there is no progress view, so the call
        // does nothing.
        View progress = getView() != null ? getView().findViewById(R.id.base_web_progress) : null;
        if (progress != null) {
            progress.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ends the flow with the default message, because openNewsPage is called with a null title.
     */
    private void bindWeixin() {
        openNewsPage(null);
    }

    private void openNewsPage(String title) {
        if (getActivity() == null) {
            return;
        }

        // An empty title falls back to the R.string.we text; either way the activity is finished
        // afterwards.
        if (TextUtils.isEmpty(title)) {
            ToastHelper.makeToast(getActivity(), R.string.we, Toast.LENGTH_SHORT).show();
        } else {
            ToastHelper.makeToast(getActivity(), title, Toast.LENGTH_SHORT).show();
        }

        getActivity().finish();
    }

    /**
     * 提示后设置结果并关闭页面
     */
    private void closeActivity() {
        if (getActivity() == null) {
            return;
        }
        ToastHelper.makeToast(getActivity(), R.string.xn, Toast.LENGTH_SHORT).show();
        // Result code 1 is set before finishing, so a caller waiting for a result receives it.
        getActivity().setResult(1);
        getActivity().finish();
    }
}
