/*
 * Hosts a WebView page inside a BaseFragment. onCreateContentView inflates the layout, and
 * onViewCreated finds the web view and progress bar, sets the web view up and loads the start
 * address from the arguments. The WebViewClient and WebChromeClient installed by initWebView route
 * page start, page finish, link clicks, progress and title back into overridable methods of the
 * fragment, so subclasses change behaviour by overriding those methods rather than replacing the
 * clients. The webView field is null before onViewCreated and after onDestroyView, which is why
 * every method that touches it checks for null first.
 */
package com.netease.nr.base.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.netease.nr.base.activity.BaseActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * A page that shows a web page: the web view, its loading bar and the page's history. The address comes from the
 * argument "param_url"; the page's loading is handed to onPageStarted, onPageFinished and shouldOverrideUrlLoading.
 */
public class BaseWebFragment1 extends BaseFragment {

    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread
     * whatever thread posts. onDestroyView removes everything still queued on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private ProgressBar progressBar;

    public WebView getWebView() {
        return webView;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The address the page opens with.
     */
    public String getInitUrl() {
        Bundle arguments = getArguments();
        // This is null when the fragment was created without arguments or without a "param_url"
        // entry; onViewCreated then loads nothing.
        return arguments != null ? arguments.getString("param_url") : null;
    }

    public ActionBar getSupportActionBar() {
        // This is null when the host is not an AppCompatActivity, including when the fragment is
        // detached and getActivity() returns null, since instanceof is false for null.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned unattached and container only
        // supplies its layout parameters.
        return inflater.inflate(R.layout.base_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.base_web_view);
        progressBar = (ProgressBar) view.findViewById(R.id.base_web_progress);
        // The layout may lack the web view. In that case no setup or loading happens, and every
        // later web view call is skipped by its null check.
        if (webView != null) {
            // The clients are installed before the first load, so the first page's start, progress
            // and title already reach this fragment.
            initWebView(webView);
            String url = getInitUrl();
            if (!TextUtils.isEmpty(url)) {
                loadPageUrl(url);
            }
        }
    }

    /**
     * Sets the web view up: JavaScript and storage on, page events handed to this page.
     */
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled so pages can run scripts, including the "javascript:" URLs that
        // JsLoader loads into this view.
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default in WebView, so pages that use localStorage or
        // sessionStorage need this setting.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The call is qualified with the outer class because the anonymous client has a
                // method of the same name; an unqualified call would recurse into the client
                // itself.
                BaseWebFragment1.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebFragment1.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false, which is the fragment's default, lets the web view load the
                // link itself. A subclass override that returns true takes the link over instead.
                return BaseWebFragment1.this.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar may be missing from the layout, in which case progress updates are
                // skipped.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onTitleChanged(title);
            }
        });
    }

    /**
     * Opens an address in this page.
     */
    public void openUrl(String url) {
        loadPageUrl(url);
    }

    public void loadPageUrl(String url) {
        // Null or empty addresses are ignored, and so are calls made before the view exists or
        // after it is destroyed; none of these is an error.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Stops the page loading and forgets the pages visited, before a new page is loaded in place of them.
     */
    public void resetWebState() {
        if (webView != null) {
            webView.stopLoading();
            // clearHistory keeps only the current entry, so canGoBack is false until another page
            // is loaded. Back then falls through to the base class.
            webView.clearHistory();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressBar != null) {
            // The bar is reset to 0 before it is shown, so a bar left full by the previous page
            // does not appear briefly at its old value.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so the bar frees its layout space once the page has
            // loaded.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The web page's title changed; shown in the action bar.
     */
    protected void onTitleChanged(String title) {
        // Subclasses can override this to send the page title elsewhere, for example to
        // setDocTitleView instead of the action bar.
        updateTitleBar(title);
    }

    /**
     * Shows a title in the action bar of the page.
     */
    protected void updateTitleBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, whether because of a non-AppCompat host, a theme without one or a
        // detached fragment, the title is dropped.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Shows a title in the title bar of the page's activity.
     */
    protected void setDocTitleView(String title) {
        // Nothing happens unless the host activity is a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitleText(title);
        }
    }

    /**
     * Whether the page takes a link itself instead of the web view loading it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // By default no link is taken over, so every link loads in the web view.
        return false;
    }

    /**
     * Whether the page shows its menu.
     */
    protected boolean isMenuEnabled() {
        return true;
    }

    /**
     * The back key goes back in the page's history first.
     */
    protected boolean handleBackPressed() {
        // canGoBack is checked first, so goBack is only called when there is a page to return to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // Returning true tells the caller that the back press was consumed.
            return true;
        }
        return false;
    }

    @Override
    protected boolean onBackPressed() {
        // The || short-circuits, so the base class's back handling runs only when the web history
        // has nothing to go back to.
        return handleBackPressed() || super.onBackPressed();
    }

    /**
     * The page goes out of sight.
     */
    public void onLeave() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // This undoes the webView.onPause call made in onPause.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // onLeave runs before the web view is paused and before the base class's onPause, so
        // overrides still see a live page.
        onLeave();
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message, so nothing posted through
        // getUiHandler runs against a destroyed web view.
        uiHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.stopLoading();
            // destroy releases the web view. The field is then nulled, so every later call is
            // skipped by its null check instead of touching a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        // The base theming runs first, and then the web view gets its own background.
        applyTheme(themeManager, view);
    }

    /**
     * Colours the page for the current theme.
     */
    protected void applyTheme(ThemeManager themeManager, View view) {
        if (webView != null) {
            themeManager.applyBackgroundColor(webView, R.color.base_page_background);
        }
    }
}
