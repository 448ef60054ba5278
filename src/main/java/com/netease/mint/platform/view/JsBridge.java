package com.netease.mint.platform.view;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与客户端之间的桥。网页通过打开 mintbridge:// 链接调用客户端：
 * mintbridge://call?handler=名称&callbackId=编号&data=参数，结果以
 * MintBridge._onResult(编号, 结果) 交回网页；客户端调用网页的方法用 MintBridge._call，
 * 网页以 mintbridge://result?callbackId=编号&data=结果 作答；事件以 MintBridge._event 通知网页。
 * 网页调用 registerGoBack 后，返回键先交给网页处理。
 */
public class JsBridge extends WebViewClient {
    public static final String SCHEME = "mintbridge";

    public interface JsBridgeListener {
        void setTitle(String title, String cid);
    }

    public interface JsCallback {
        void onResult(Object data);
    }

    public interface JsHandler {
        void handle(Object param, JsCallback callback);
    }

    private final WebView webView;
    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Callbacks waiting for the page's answer, keyed by the id sent with callHandler; an entry
     * leaves only when the matching result URL arrives.
     */
    private final Map<String, JsCallback> pendingCalls = new HashMap<>();
    private JsBridgeListener listener;
    /**
     * Counter behind the native_N ids; the first call uses native_1.
     */
    private int nextCallId;
    /** The page asked to handle the back key itself. */
    public boolean hasGoBackHandler;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every other URL normally.
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String data = uri.getQueryParameter("data");
        if ("result".equals(uri.getHost())) {
            // The data parameter reaches the callback as the decoded query string, not as parsed
            // JSON.
            JsCallback callback = pendingCalls.remove(uri.getQueryParameter("callbackId"));
            if (callback != null) {
                callback.onResult(data);
            }
        } else if ("call".equals(uri.getHost())) {
            handleCall(uri.getQueryParameter("handler"), uri.getQueryParameter("callbackId"), data);
        }
        // Every mintbridge URL is consumed, even one with an unknown host, so the WebView never
        // tries to navigate to it.
        return true;
    }

    private void handleCall(String name, final String callbackId, String data) {
        if ("registerGoBack".equals(name)) {
            hasGoBackHandler = true;
            return;
        }
        if ("setTitle".equals(name)) {
            if (listener != null) {
                try {
                    // Data that is not a JSON object falls to the catch and is used whole as the
                    // title, with a null cid; missing keys give empty strings.
                    JSONObject title = new JSONObject(data == null ? "{}" : data);
                    listener.setTitle(title.optString("title"), title.optString("cid"));
                } catch (Exception e) {
                    listener.setTitle(data, null);
                }
            }
            return;
        }
        JsHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handle(data, new JsCallback() {
            @Override
            public void onResult(Object result) {
                // Without a callbackId, the handler's result is dropped.
                if (callbackId != null) {
                    runScript("MintBridge._onResult(" + JSONObject.quote(callbackId) + ", " + toScript(result) + ")");
                }
            }
        });
    }

    /** Calls a method of the page; its answer comes to the callback. */
    public void callHandler(String name, Object data, JsCallback callback) {
        String id = "native_" + (++nextCallId);
        if (callback != null) {
            pendingCalls.put(id, callback);
        }
        // Example: the first callHandler("share", null, cb) runs MintBridge._call("share",
        // "native_1", null). With a null callback the page still runs the call, but its answer
        // finds no entry and is ignored.
        runScript("MintBridge._call(" + JSONObject.quote(name) + ", " + JSONObject.quote(id) + ", " + toScript(data) + ")");
    }

    /** Tells the page of an event. */
    public void dispatchEvent(String name, JSONObject data) {
        runScript("MintBridge._event(" + JSONObject.quote(name) + ", " + toScript(data) + ")");
    }

    private static String toScript(Object value) {
        if (value == null) {
            return "null";
        }
        // A JSONObject is inserted as an object literal. Anything else becomes a quoted string, so
        // numbers and booleans arrive in the page as strings.
        if (value instanceof JSONObject) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    private void runScript(String script) {
        // The MintBridge guard makes the script do nothing on pages that have not defined it. % is
        // escaped so that it survives the URL decoding of the javascript: URL.
        webView.loadUrl("javascript:window.MintBridge && " + script.replace("%", "%25"));
    }
}
