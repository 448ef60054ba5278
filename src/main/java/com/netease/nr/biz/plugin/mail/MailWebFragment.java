/*
 * Hosts a web page that can only be shown after a login step: the first loadPageUrl call starts a
 * login instead of loading. Once interceptLoginRedirect sees the redirect, it sets the loaded flag
 * and loads either the redirect URL or the "param_url" argument. Back presses walk the WebView
 * history before falling back to the base class. A cancelled login or a positive dialog click
 * closes the hosting activity.
 */
package com.netease.nr.biz.plugin.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.fragment.BaseWebFragment;

public class MailWebFragment extends BaseWebFragment implements ButtonClickListener {

    /**
     * False until interceptLoginRedirect runs; while it is false, loadPageUrl starts a login and
     * drops the URL it was given. Nothing in this class sets it back to false.
     */
    private boolean loaded = false;


    @Override
    public void onLoginCanceled() {
        // Cancelling the login closes the hosting activity; nothing is bound here.
        bindWeixin();
    }

    @Override
    public boolean showWeixinBindDialog() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated so the flag is already in place when the base class's
        // view setup runs.
        setJsBridgeEnabled(false);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean handleBackPressed() {
        WebView webView = getWebView();
        boolean consumed = false;
        // Returns true when the WebView had history to go back to; otherwise the base class
        // decides whether the press is consumed.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            consumed = true;
        } else {
            consumed = super.handleBackPressed();
        }
        return consumed;
    }

    private void bindWeixin() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialogHelper) {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialogHelper) {
        return false;
    }

    @Override
    protected boolean needsTokenRefresh() {
        return true;
    }


    @Override
    public void loadPageUrl(String url) {
        // Before login the given URL is discarded; the page is loaded later from the redirect or
        // the fragment arguments.
        if (!loaded) {
            Log.d("OPEN_BOX_LOG", "  MailWebFragment loadUrl  doLogin()   ");
            login(null);
        } else {
            super.loadPageUrl(url);
        }
    }


    @Override
    protected boolean interceptLoginRedirect(String redirectUrl) {
        // Marks the login step as done before loading, so the loadPageUrl calls below reach the
        // WebView and do not start another login.
        loaded = true;
        // A non-empty redirect URL wins; otherwise the "param_url" argument is loaded, and if both
        // are empty nothing is loaded but true is still returned.
        if (!TextUtils.isEmpty(redirectUrl)) {
            loadPageUrl(redirectUrl);
        } else {
            Bundle bundle = getArguments();
            if (null != bundle) {
                String url = bundle.getString("param_url");
                if (!TextUtils.isEmpty(url)) {
                    loadPageUrl(url);
                }
            }
        }
        return true;
    }
}
