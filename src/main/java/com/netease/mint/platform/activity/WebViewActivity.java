/*
 * Hosts a web page in a ProgressWebView and gives its JavaScript a set of native functions through
 * a JsBridge. initData builds the bridge with its own URL-interception and page-finished rules,
 * registers the named handlers and then loads the URL passed in the launching intent. Handlers
 * answer the page through JsCallback objects that carry JSON shaped like
 * {"data":...,"success":...}. The login handler stores its callback in pendingCallback until
 * onTokenRefresh or onRefreshed settles it. lastUrl and isNewUrl, updated while URLs are
 * intercepted, let the toast handler mute repeat toasts on the deposit page, and isInForeground,
 * kept by onStart and onStop, gates handling of one payment-continue URL.
 */
package com.netease.mint.platform.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.control.ChatManager;
import com.netease.mint.platform.control.MintSDKLoginHelper;
import com.netease.mint.platform.follow.FollowManager;
import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.bussiness.LoginUserInfo;
import com.netease.mint.platform.data.bean.bussiness.WebHttpRequestBean;
import com.netease.mint.platform.data.bean.bussiness.WebHttpResponseBean;
import com.netease.mint.platform.data.bean.web.ConfirmBean;
import com.netease.mint.platform.data.bean.web.KeyboardH;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.data.event.MintUpdateEvent;
import com.netease.mint.platform.network.ApiConfig;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.utils.JsonUtil;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.view.ActivityTitleBar;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.mint.platform.view.JsBridge;
import com.netease.mint.platform.view.KeyboardLayout;
import com.netease.mint.platform.view.ProgressWebView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Web页面Activity
 */

public class WebViewActivity extends UpdateActivity implements JsBridge.JsBridgeListener {

    /**
     * Created in initData and used both as the WebViewClient and as the handler registry, so
     * registerHandler and dispatchEvent only work after initData has run.
     */
    protected JsBridge jsBridge;
    /**
     * Callback from the page's most recent login call. It is answered and set back to null by
     * onRefreshed or by the user-info request in onTokenRefresh. A second login call before then
     * replaces it, so only the latest caller gets an answer.
     */
    JsBridge.JsCallback pendingCallback;
    private ProgressWebView webView;
    private ActivityTitleBar titleBar;
    private View loadingView;
    private KeyboardLayout keyboardLayout;
    /**
     * True between onStart and onStop; read in shouldOverrideUrlLoading.
     */
    private boolean isInForeground = false;
    Handler handler = new Handler();


    /**
     * Taken from the KEY_URL intent extra. It is also compared with RECHARGE_URL to decide whether
     * the record action is added and toggled.
     */
    private String startUrl;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Last deposit-page URL seen and whether the current deposit load is new. For example, loading
     * the same deposit URL twice gives true, then false, and a different deposit URL sets it back
     * to true. Non-deposit URLs change neither field.
     */
    private String lastUrl = null;
    private boolean isNewUrl = true;

    /**
     * Builds the layout here rather than in initViews. The views must be found before the bridge
     * wraps webView, and handlers must be registered before the first load so the page's early
     * calls reach them.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.mint_activity_register);
        titleBar = (ActivityTitleBar) findViewById(R.id.title_bar);
        webView = (ProgressWebView) findViewById(R.id.register);
        loadingView = findViewById(R.id.rl_loading);

        // Anonymous subclass that adds deposit-page bookkeeping, external payment schemes and
        // title-bar toggling on top of the bridge's own URL handling.
        jsBridge = new JsBridge(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Starts as true, so a URL that fails the foreground gate below is reported as
                // handled and the WebView does not load it.
                boolean isOverride = true;
                Logger.d("() called with: view = [" + view + "], url = [" + url + "]");
                // Deposit bookkeeping runs for every deposit URL before the other checks, so
                // isNewUrl is already current when the page later calls toast.
                if (isPayDepositUrl(url)) {
                    if (lastUrl == null) {
                        lastUrl = url;
                        // 1、第一次进充值页面
                        isNewUrl = true;
                    } else if (url.equals(lastUrl)) {
                        // 2、第二次进充值页面, 和第一次的链接一样，就是同一个页面内跳转；
                        isNewUrl = false;
                    } else {
                        // 3、第二次进充值页面, 和第一次的链接不一样，就是新进充值页面；
                        lastUrl = url;
                        isNewUrl = true;
                    }
                }
                // the Alipay continue page is only handled while in the foreground
                if (!url.startsWith("https://mclient.alipay.com/h5Continue.htm")
                        && !url.startsWith("https://mclient.alipay.com/h5Continue.htm") || isInForeground) {

                    // URLs with these schemes are passed to whatever external activity handles
                    // ACTION_VIEW. The method then returns false instead of consuming the URL.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        isOverride = false;
                        try {
                            // If no activity can take the scheme, the exception is ignored and the
                            // page stays as it is.
                            view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception e) {
                            // no activity handles the scheme
                        }
                    } else {
                        // All other URLs use the bridge's own decision, which is how bridge
                        // messages from the page get processed.
                        isOverride = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isOverride;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only in a recharge session: the record action is shown while a deposit page is
                // displayed and hidden on any other page.
                if (UrlConstants.RECHARGE_URL.equals(startUrl)) {
                    if (isPayDepositUrl(url)) {
                        titleBar.getActionView().setVisibility(View.VISIBLE);
                    } else {
                        titleBar.getActionView().setVisibility(View.GONE);
                    }
                }

                super.onPageFinished(view, url);
            }
        };
        // The activity itself receives bridge listener calls such as setTitle and
        // onUserStateChanged.
        jsBridge.setListener(this);
        webView.setWebViewClient(jsBridge);
        // Allows page scripts to open new windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //注册所有的js回调
        registerJsHandlers();

        // This is null when the KEY_URL extra is missing, and loadStartUrl then loads nothing.
        startUrl = getStartUrl();
        if (shouldShowTitle()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // A recharge start URL adds a "record" action that opens the recharge-record page through
        // LiveRoomNavigator.
        if (UrlConstants.RECHARGE_URL.equals(startUrl)) {
            titleBar.setAction(getString(R.string.mint_record), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LiveRoomNavigator.open(WebViewActivity.this, UrlConstants.RECHARGE_RECORD_URL);
                }
            });
        }

        //load startUrl
        loadStartUrl(startUrl);

    }

    /**
     * A null URL leaves the WebView empty; no error is shown.
     */
    private void loadStartUrl(String startUrl) {
        if (startUrl != null) {
            loadUrl(startUrl);
        }
    }

    private void loadUrl(String urlString) {

        // Hides the loading view before loading. Nothing in this class shows it again.
        loadingView.setVisibility(View.GONE);
        webView.loadUrl(urlString);
    }

    /**
     * Each handler gets the page's argument as param, read through toString, and a callback for
     * the reply. Some handlers answer at once, while confirm and login answer later.
     */
    private void registerJsHandlers() {
        registerHandler(jsBridge, "finishRecharge", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                // Posts a Charge update with NOW timing on the default EventBus so subscribers can
                // refresh, then replies success.
                MintUpdateEvent updateEvent = new MintUpdateEvent("finishRecharge", MintUpdateEvent.MintFlashType.NOW, MintUpdateEvent.MintUpdateType.Charge);
                EventBus.getDefault().post(updateEvent);
                JSONObject response = buildResponse(true);
                callback.onResult(response);
            }
        });
        registerHandler(jsBridge, "close", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {

                // Calls close, which finishes through super.finish and so skips the
                // back-navigation logic in the finish override.
                close();
                JSONObject response = buildResponse(true);
                callback.onResult(response);
            }
        });
        registerHandler(jsBridge, "openURL", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {

                // A null param returns without ever answering the callback.
                if (param == null) {
                    return;
                }
                // The reply starts as failure and becomes success only after a url is read. A
                // missing "url" key throws JSONException, and the finally block still sends the
                // failure reply.
                JSONObject response = buildResponse(false);
                try {
                    JSONObject urlObj = new JSONObject(param.toString());
                    String url = urlObj.getString("url");
                    if (url != null) {
                        ChatManager.getInstance().openUrl(WebViewActivity.this, url);
                        response = buildResponse(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    callback.onResult(response);
                }
            }
        });
        registerHandler(jsBridge, "login", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                // The reply is deferred: the callback waits in pendingCallback until the login
                // flow reports through onTokenRefresh or onRefreshed.
                pendingCallback = callback;
                MintSDKLoginHelper.loginTryApplyToken(WebViewActivity.this, null);
            }
        });
        registerHandler(jsBridge, "back", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {

                // Moves back in web history or finishes when there is no history, then replies
                // success.
                goBackOrFinish();

                JSONObject response = buildResponse(true);
                callback.onResult(response);
            }
        });
        registerHandler(jsBridge, "toast", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                // Expects JSON with a "title" key. If param cannot be parsed, response stays null,
                // and that null is what the callback receives.
                JSONObject titleObj;
                JSONObject response = null;
                try {
                    titleObj = new JSONObject(param.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    titleObj = null;
                }
                if (titleObj != null) {
                    try {
                        String title = titleObj.getString("title");
                        // On a deposit page the toast shows only when isNewUrl is true. Reloading
                        // the same deposit URL therefore does not repeat the toast, while every
                        // other page always shows it.
                        if (isPayDepositUrl(webView.getUrl())) {
                            if (isNewUrl) {
                                ToastUtil.show(title);
                            }
                        } else {
                            ToastUtil.show(title);
                        }

                        response = buildResponse(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        response = buildResponse(false);
                    }
                }

                if (callback != null) {
                    //显示结束，应答
                    callback.onResult(response);
                }
            }
        });
        registerHandler(jsBridge, "confirm", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                // Parses the argument with Gson into ConfirmBean. The title becomes the dialog
                // message, and the reply is sent only when a button is pressed.
                if (param == null) {
                    return;
                }
                JSONObject response = null;
                if (param != null) {
                    Gson gson = new Gson();
                    ConfirmBean confirmBean = gson.fromJson(param.toString(), ConfirmBean.class);
                    String title = confirmBean.getTitle();
                    CustomAlertDialog.Builder alertDialog = new CustomAlertDialog.Builder(WebViewActivity.this);
                    alertDialog.setMessage(title);
                    List<String> btns = confirmBean.getBtns();
                    if (btns != null) {
                        // Only the first two entries are used: index 0 becomes the positive button
                        // and index 1 the negative button; any others are ignored.
                        for (int i = 0; i < btns.size(); i++) {
                            String text = btns.get(i);
                            if (i == 0) {
                                final int position = i;
                                alertDialog.setPositiveButton(text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Pressing the first button replies
                                        // {"data":{"idx":0},"success":true}.
                                        JsonObject dataJson = new JsonObject();
                                        dataJson.addProperty("idx", position);
                                        dialog.dismiss();
                                        if (callback != null) {
                                            //显示结束，应答
                                            JSONObject response = buildDataResponse(dataJson.toString(), true);
                                            callback.onResult(response);
                                        }
                                    }
                                });
                            }
                            if (i == 1) {
                                final int position = i;
                                // The second button replies with idx 1 in the same shape.
                                alertDialog.setNegativeButton(text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        JsonObject dataJson = new JsonObject();
                                        dataJson.addProperty("idx", position);
                                        dialog.dismiss();
                                        if (callback != null) {
                                            //显示结束，应答
                                            JSONObject response = buildDataResponse(dataJson.toString(), true);
                                            callback.onResult(response);
                                        }
                                        dialog.dismiss();
                                        if (callback != null) {
                                            callback.onResult(buildResponse(true));
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Shown as a dialog fragment tagged "confirm". response stays null on this
                    // path, so the check below sends nothing and the button listeners do the
                    // replying.
                    alertDialog.create().show(getSupportFragmentManager(), "confirm");
                } else {
                    response = buildResponse(false);
                }
                if (response != null && callback != null) {
                    //显示结束，应答
                    callback.onResult(response);
                }
            }
        });
        // The keyboard listener is set up here as well. SOFT_INPUT_ADJUST_RESIZE makes the window
        // resize when the keyboard opens, which is what lets KeyboardLayout report height changes.
        keyboardLayout = (KeyboardLayout) findViewById(R.id.kbl_input);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardListener() {
            // First non-zero keyboard height reported; it is set once and kept for the life of the
            // listener.
            int savedHeight;

            @Override
            public void onKeyboardChanged(boolean showing, int keyboardHeight) {
                // A later, different height does not replace the saved value. If the first report
                // is 800, a later 850 is still sent as 800.
                if (savedHeight == 0 && keyboardHeight > 0) {
                    savedHeight = keyboardHeight;
                }
                KeyboardH keyboardH = new KeyboardH();
                // A height of 0 means the keyboard closed and is sent as a negative value. For
                // example, opening at 800 sends 800 and closing sends -800.
                if (keyboardHeight == 0) {
                    keyboardH.setHeight(-savedHeight);
                } else {
                    keyboardH.setHeight(savedHeight);
                }
                String keyboardHeightChangText = new Gson().toJson(keyboardH);
                JSONObject response = buildDataResponse(keyboardHeightChangText, true);
                // Pushed to the page as a "keyboardHeightChange" event rather than as a reply to a
                // call.
                jsBridge.dispatchEvent("keyboardHeightChange", response);
            }
        });
        // Copies the "content" value to the clipboard. A JSONException is only logged, and the
        // success reply is still sent after it.
        JsBridge.JsHandler setCopyHandler = new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                if (param == null) {
                    return;
                }
                JSONObject param2json;
                try {
                    param2json = new JSONObject(param.toString());
                    String copyStr = param2json.getString("content");
                    if (copyStr == null) {
                        return;
                    }
                    copyToClipboard(WebViewActivity.this, copyStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    JSONObject response = buildDataResponse(null, true);
                    callback.onResult(response);
                }
            }
        };
        registerHandler(jsBridge, "setCopy", setCopyHandler);
        // Follows or unfollows userId according to the follow flag, then replies {"success":true}.
        registerHandler(jsBridge, "userStateChange", new JsBridge.JsHandler() {
            @Override
            public void handle(Object param, JsBridge.JsCallback callback) {
                if (param == null) {
                    return;
                }
                Logger.d("request() called with: data = [" + param + "], callback = [" + callback + "]");
                UserStateChange userStateChange;
                Gson gson = new Gson();
                userStateChange = gson.fromJson(param.toString(), UserStateChange.class);
                if (userStateChange.follow) {
                    FollowManager.follow(userStateChange.userId);
                } else {
                    FollowManager.unfollow(userStateChange.userId);
                }
                if (callback != null) {
                    //显示结束，应答
                    JSONObject response = buildDataResponse(null, true);
                    callback.onResult(response);
                }
            }
        });
        // Sends an HTTP request for the page and replies with {"statusCode":...,"body":...}. The
        // status codes are: -400 for an unreadable request, a missing url, a call that cannot be
        // built or a network failure; -450 for an unknown host; -200 when the body cannot be read;
        // otherwise the HTTP code.
        registerHandler(jsBridge, "request", new JsBridge.JsHandler() {
            @Override
            public void handle(final Object param, final JsBridge.JsCallback callback) {
                if (param == null) {
                    return;
                }
                Logger.d("request() called with: data = [" + param + "], callback = [" + callback + "]");
                Gson gson = new Gson();
                final WebHttpResponseBean responseBodyBean = new WebHttpResponseBean();
                final WebHttpRequestBean requestBean;
                try {
                    requestBean = gson.fromJson(param.toString(), WebHttpRequestBean.class);
                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                    int statusCode = -400;

                    responseBodyBean.setStatusCode(statusCode);
                    sendResponse(callback, responseBodyBean);
                    return;
                }
                String url = requestBean.getUrl();
                if (url == null) {
                    responseBodyBean.setStatusCode(-400);
                    sendResponse(callback, responseBodyBean);
                    return;
                }
                // A relative path gets the API base URL in front: "/user/info" becomes
                // getBaseUrl() + "/user/info". Anything starting with "http", including https, is
                // used as given.
                if (!url.startsWith("http")) {
                    url = ApiConfig.getBaseUrl() + url;
                }
                Call<ResponseBody> requstCall;
                final WebHttpResponseBean finalResponseBodyBean = responseBodyBean;
                try {
                    // Method and data are passed through exactly as the page sent them. Any
                    // exception while building the call is replied to as -400.
                    requstCall = NetworkApi.request(requestBean.getMethod(), url, requestBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    finalResponseBodyBean.setStatusCode(-400);
                    sendResponse(callback, finalResponseBodyBean);
                    return;
                }
                // The request runs asynchronously, and exactly one reply is sent from whichever
                // Retrofit callback fires.
                requstCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            Call<ResponseBody> call,
                            Response<ResponseBody> response) {
                        WebHttpResponseBean webHttpResponseBean = new WebHttpResponseBean();
                        webHttpResponseBean.setStatusCode(response.code());
                        //请求成功
                        if (response.code() == 200) {
                            ResponseBody responseBody = response.body();
                            try {
                                String bodyString = responseBody.string();
                                webHttpResponseBean.setBody(bodyString);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If the body cannot be read, the reply carries -200 and the
                                // exception message as its body.
                                webHttpResponseBean.setStatusCode(-200);
                                webHttpResponseBean.setBody(e.getMessage());
                            } finally {
                                sendResponse(callback, webHttpResponseBean);
                            }
                        } else {//请求失败
                            String errorBodyString;
                            ResponseBody responseErrorBody = response.errorBody();
                            try {
                                errorBodyString = responseErrorBody.string();
                                webHttpResponseBean.setBody(errorBodyString);
                            } catch (IOException e) {
                                e.printStackTrace();
                                webHttpResponseBean.setStatusCode(-200);
                                webHttpResponseBean.setBody(e.getMessage());
                            } finally {
                                sendResponse(callback, webHttpResponseBean);
                            }
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<ResponseBody> call,
                            Throwable t) {
                        int statusCode = -400;
                        // An unknown host is treated as no network: a toast is shown and the code
                        // becomes -450.
                        if (t instanceof UnknownHostException) {
                            // 网络未连接的情况
                            ToastUtil.show(AppConfig.getContext().getString(R.string.mint_net_work_un_available_tips));
                            statusCode = -450;
                        }
                        WebHttpResponseBean webHttpResponseBean = new WebHttpResponseBean();
                        webHttpResponseBean.setStatusCode(statusCode);
                        String msg = t.getMessage();
                        webHttpResponseBean.setBody(msg);

                        sendResponse(callback, webHttpResponseBean);
                    }
                });

            }


            // Tries to send the reply as a JSONObject. If the body is not valid JSON, for example
            // plain text such as Not Found, parsing fails and the page instead gets the String
            // {"statusCode":-400} with no body.
            private void sendResponse(JsBridge.JsCallback callback, WebHttpResponseBean webHttpResponseBean) {
                String regularedJson;
                regularedJson = buildBodyJson(webHttpResponseBean);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(regularedJson);
                    callback.onResult(jsonObj);
                } catch (JSONException e) {
                    webHttpResponseBean.setBody(null);
                    webHttpResponseBean.setStatusCode(-400);
                    String assetBody = buildBodyJson(webHttpResponseBean);
                    callback.onResult(assetBody);
                }
            }

            @NonNull
            private String buildBodyJson(WebHttpResponseBean webHttpResponseBean) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append('{');
                stringBuffer.append('\"');
                stringBuffer.append("statusCode");
                stringBuffer.append('\"');
                stringBuffer.append(':');
                stringBuffer.append(webHttpResponseBean.getStatusCode());
                String body = webHttpResponseBean.getBody();
                if (body != null) {
                    stringBuffer.append(',');
                    stringBuffer.append('\"');
                    stringBuffer.append("body");
                    stringBuffer.append('\"');
                    stringBuffer.append(':');
                    stringBuffer.append(body);//不能在加双引号，应该是一个json字符串
                }
                stringBuffer.append('}');
                return stringBuffer.toString();
            }
        });
    }

    @Override
    public void onRefreshed() {
        super.onRefreshed();
        Logger.d("loginCancel() called with: ");
        if (pendingCallback != null) {
            JSONObject response = buildResponse(false);
            pendingCallback.onResult(response);
        }
        pendingCallback = null;
    }

    @Override
    public void onUserStateChanged(UserStateChange userStateChange) {
        Logger.d("userStateChange() called with: userStateChange = [" + userStateChange + "]");

        String bodyString = null;
        Gson gson = new Gson();
        if (userStateChange != null) {
            bodyString = gson.toJson(userStateChange);
        }
        JSONObject response = buildDataResponse(bodyString, true);
        jsBridge.dispatchEvent("userStateChange", response);

    }

    @Override
    public void onTokenRefresh(AccessTokenBean mAccessTokenBean) {
        super.onTokenRefresh(mAccessTokenBean);
        if (MintSDKLoginHelper.isTokenMissing()) {
            //token has not ready
            if (pendingCallback != null) {
                JSONObject response = buildResponse(false);
                pendingCallback.onResult(response);
            }
        } else {
            //token ready
            NetworkApi.requestLoginUserInfo(new ResponseCallback<LoginUserInfo>() {
                @Override
                public void onSuccess(LoginUserInfo response) {
                    // A null result or any code other than 200 counts as a failed login.
                    if (response == null || response.getCode() != 200) {
                        if (pendingCallback != null) {
                            pendingCallback.onResult(buildResponse(false));
                        }
                        pendingCallback = null;
                        return;
                    }
                    //save user
                    AccessTokenManager.getInstance().saveUser(response);
                    // The user is serialized to JSON and placed unquoted under "data", e.g.
                    // {"data":{...user...},"success":true}.
                    String userName = JsonUtil.toJson(response.getUser());
                    Logger.d("parseObject: " + userName);
                    if (pendingCallback != null) {
                        JSONObject response1 = buildDataResponse(userName, true);
                        pendingCallback.onResult(response1);
                    }
                    pendingCallback = null;
                    // Reloads the current page after the reply so it loads again with the saved
                    // user.
                    webView.reload();
                }

                @Override
                public void onError(String msg, int msgCode) {
                    Logger.i("requestLoginUserInfo onError===" + msg);
                    if (pendingCallback != null) {
                        pendingCallback.onResult(buildResponse(false));
                    }
                    pendingCallback = null;

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        if (shouldShowTitle()) {
            if (isPayDepositUrl(webView.getUrl())) {
                super.finish();
                return;
            }

            //title is shown, handle cb on the web
            if (jsBridge.hasGoBackHandler) {
                jsBridge.callHandler("goBack", null, new JsBridge.JsCallback() {
                    @Override
                    public void onResult(Object data) {

                        goBackOrFinish();

                    }
                });
                return;
            }

            goBackOrFinish();

        } else {
            super.finish();
        }
    }

    /**
     * Uses super.finish so that closing here does not re-enter the overridden finish.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    /**
     * Prefix match, so deposit URLs with extra paths or query strings also count.
     */
    private boolean isPayDepositUrl(String url) {
        return url != null && url.startsWith(UrlConstants.WEB_BASE_URL + "/pay/deposit");
    }

    public void close() {
        // Finishes without the web-history and goBack logic of the overridden finish.
        super.finish();
    }

    /**
     * Protected, so subclasses can register extra handlers on the same bridge.
     */
    protected void registerHandler(JsBridge bridge, String methodName, JsBridge.JsHandler handler) {
        bridge.registerHandler(methodName, handler);
    }

    private String getStartUrl() {
        Intent intent = getIntent();
        // A missing extra gives null; a null intent gives "", which is not null and so is still
        // passed to loadUrl.
        return intent != null ? intent.getStringExtra("KEY_URL") : "";
    }

    private boolean shouldShowTitle() {
        Intent intent = getIntent();
        // The title bar is shown unless the intent sets KEY_SHOW_TITLE to false.
        return intent != null ? intent.getBooleanExtra("KEY_SHOW_TITLE", true) : true;
    }

    @Override
    public void setTitle(String title, String cid) {
        titleBar.setTitle(title);
    }

    protected JSONObject buildResponse(boolean success) {
        return buildKeyedResponse("data", null, success);
    }

    protected JSONObject buildDataResponse(Object data, boolean success) {
        return buildKeyedResponse("data", data, success);
    }

    /**
     * Builds the reply as text and then parses it. data is inserted unquoted, so it must be JSON
     * text or a literal. For example, {"idx":1} gives {"data":{"idx":1},"success":true}, and null
     * data gives {"success":false}. If the text cannot be parsed, the error is logged and null is
     * returned.
     */
    protected JSONObject buildKeyedResponse(String dataKey, Object data, boolean success) {
        StringBuffer sbBuffer = new StringBuffer();
        JSONObject response = null;
        sbBuffer.append("{");
        if (data != null) {
            sbBuffer.append('\"');
            sbBuffer.append(dataKey);
            sbBuffer.append('\"');
            sbBuffer.append(':');
            sbBuffer.append(data);
            sbBuffer.append(',');
        }
        sbBuffer.append('\"');
        sbBuffer.append("success");
        sbBuffer.append('\"');
        sbBuffer.append(':');
        sbBuffer.append(success);
        sbBuffer.append("}");
        try {
            response = new JSONObject(sbBuffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled "text".
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("text", text);
        clip.setPrimaryClip(textCd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInForeground = true;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so the foreground gate shuts as soon as stopping begins.
        isInForeground = false;
        super.onStop();
    }
}
