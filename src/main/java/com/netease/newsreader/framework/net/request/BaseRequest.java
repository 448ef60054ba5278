/*
 * Volley request base that handles decoding and delivery. On the worker thread it turns the raw
 * bytes into a string, decodes it with TextCodec unless told not to, parses it with the configured
 * ResponseParser and runs the optional Transformer. On the main thread it hands the result or the
 * error to the ResponseListener together with the sequence number. Setters return this for
 * chaining. Headers are built once and cached, and subclasses add to them through
 * buildExtraHeaders and isGzipRequest. Cancelling drops the parser, listener, transformer and tag,
 * then notifies the CancelListener.
 */
package com.netease.newsreader.framework.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.codec.TextCodec;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends Request<T> {

    protected String logTag;
    private Priority priority = Priority.NORMAL;
    private Map<String, String> headers;
    /**
     * Passed back unchanged in every listener callback, so one listener can tell its requests
     * apart; it defaults to 0.
     */
    private int sequence;
    private String appPackage = "com.netease.newsreader.main"; //默认 appPackage

    private boolean decodeJson = true;  //是否对结果进行解码, 默认为true

    private ResponseParser<T> parser;
    private ResponseListener<T> responseListener;
    private CancelListener cancelListener;
    private Transformer<T> transformer;

    public BaseRequest(String url) {
        this(Method.GET, url);
    }

    /**
     * Caching is turned off by default, and logTag is the runtime class's simple name, so log
     * lines name the concrete subclass.
     */
    public BaseRequest(int method, String url) {
        super(method, url, null);
        logTag = this.getClass().getSimpleName();
        setShouldCache(false);
    }

    public BaseRequest<T> setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * 设置网络返回的数据是否需要解码，默认为解码(decode)
     */
    public BaseRequest<T> setDecodeJson(boolean decodeJson) {
        this.decodeJson = decodeJson;
        return this;
    }

    public BaseRequest<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public BaseRequest<T> setListenerSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public BaseRequest<T> setResponseListener(ResponseListener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    /**
     * 设置对数据对象进行变换的对象
     */
    public BaseRequest<T> setTransformer(Transformer<T> transformer) {
        this.transformer = transformer;
        return this;
    }

    public BaseRequest<T> setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * 在接口请求过程中，将注入的tag值进行替换，由attachTag注入的tag为真正tag
     * request.setTag(blblbl);  -effect =>  request.attachTag(blblbl);
     */
    @Override
    public Request setTag(Object tag) {
        // Every tag set through setTag goes through attachTag, which calls super.setTag directly,
        // so this override is never re-entered.
        return this.attachTag(tag);
    }

    public BaseRequest<?> attachTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    /**
     * 构建请求头，首次调用时生成并缓存
     */
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Built lazily on the first call and reused after that, so later changes to the gzip flag
        // or the extra headers have no effect. Extra headers go in after the gzip header, so a
        // subclass entry for Content-Encoding overrides it; that header is the one
        // GzipRequestInterceptor looks for.
        if (headers == null) {
            headers = new HashMap<>();
            if (isGzipRequest()) {
                headers.put("Content-Encoding", "gzip");
            }
            Map<String, String> extra = buildExtraHeaders();
            if (extra != null && !extra.isEmpty()) {
                headers.putAll(extra);
            }
        }
        return headers;
    }

    /**
     * 子类根据需求自定义头
     */
    protected Map<String, String> buildExtraHeaders() {
        return null;
    }

    /**
     * 由子类重写，否则默认不压缩
     */
    public boolean isGzipRequest() {
        return false;
    }

    /**
     * DeliverResponse 是在MainThread的调用
     * 与之对应的是{@link Request#parseNetworkResponse} 在WorkerThread的调用
     */
    @Override
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onSuccess(sequence, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The status code is printed only when the error carries a network response, and is left
        // empty otherwise.
        Logger.error(logTag, "deliverError:" + getUrl() + " ;Error:" + error + ";StatusCode:" + (error != null && error.networkResponse != null ? error.networkResponse.statusCode : ""));
        if (responseListener != null) {
            responseListener.onError(sequence, error);
        }
    }

    /**
     * 处理Response，该函数在Volley的工作线程中被调用
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header, with UTF-8 as the fallback.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T t = parseBody(decodeJson ? TextCodec.decode(json) : json);
            t = transformer != null ? transformer.transform(t) : t;
            result = Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.logException(logTag, e);
            // Any exception from decoding, parsing or transforming becomes a ParseError, which
            // Volley then reports through deliverError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Deprecated
    protected T parseBody(String json) {
        // With no parser set this returns null, which is still delivered as a success carrying
        // null.
        return parser != null ? parser.parse(json) : null;
    }

    @Override
    public void cancel() {
        Logger.debug(logTag, "cancel request:" + getUrl());
        // References are cleared before super.cancel, so any later deliverResponse or deliverError
        // finds no listener. The cancel listener is notified once and then dropped.
        parser = null;
        responseListener = null;
        transformer = null;
        attachTag(null);
        if (cancelListener != null) {
            cancelListener.onCancel(sequence);
        }
        cancelListener = null;
        super.cancel();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A cancelled request is marked " [X] ", giving for example " [X] NORMAL <url>".
        sb.append(this.isCanceled() ? " [X] " : " ");
        sb.append(getPriority()).append(" ").append(this.getUrl());
        return sb.toString();
    }

    public interface Transformer<T> {
        T transform(T source);
    }
}
