/*
 * Hosts the registration page in a WebView. The view is set to load without cache and save neither
 * form data nor passwords, then ApiUrls.regMobUrl is loaded. When a page finishes loading, the
 * loading view is hidden. A finished URL with a non-empty "username" parameter notifies
 * AccountModel's login state listeners and finishes the host activity.
 */
package com.netease.nr.biz.pc.account;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

/**
 * 注册界面
 */
public class AccountRegisterFrament extends BaseFragment {


    private WebView webView;

    /**
     * Visible from initViews until the first onPageFinished hides it.
     */
    private LinearLayout loadingView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ga, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it assigns webView, which the following lines use.
        initViews(view);
        setTitleRes(R.string.or);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.clearCache(true);
        String proxyHost = NetUtils.getProxyHost(getActivity());
        // When a proxy host exists, HTTP auth credentials are registered for it with realm "80".
        if (null != proxyHost) {
            webView.setHttpAuthUsernamePassword(proxyHost, "80", "", "");
        }

        // The client is installed before loadUrl so the first page's events already go through it.
        reportOpen();
        webView.loadUrl(ApiUrls.regMobUrl);
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.xf);
        loadingView = (LinearLayout) view.findViewById(R.id.xe);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void reportOpen() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    loadingView.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                    // For example, a URL ending in "?username=abc" gives "abc", which is announced
                    // as the logged-in user before the activity closes; an empty value is ignored.
                    if (url != null && url.contains("username=")) {
                        String tempS = "username";
                        String userName = NetUtils.getUrlParam(url, tempS);
                        if (!"".equals(userName)) {
                            AccountModel.notifyLoginStateListeners(userName);
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // 注册界面finish
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only shows a toast.
                ToastHelper.showToast(getActivity(), R.string.a1s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView, so each finished page is
                // checked for the username parameter.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
