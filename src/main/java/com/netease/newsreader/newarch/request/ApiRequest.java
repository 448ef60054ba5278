package com.netease.newsreader.newarch.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.netease.newsreader.framework.net.param.RequestHeader;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.nr.base.request.core.MethodType;
import com.netease.nr.base.request.core.RequestInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley request built from a {@link RequestInfo}: its method, url, url params (GET, HEAD, ...),
 * form params or raw body (POST, PUT, PATCH) and headers. The answer goes through the parser and
 * reaches the response listener on the main thread.
 */
public class ApiRequest<T> extends BaseNetRequest<T> {

    private final RequestInfo requestInfo;

    public ApiRequest(RequestInfo requestInfo, ResponseParser<T> parser) {
        super(toVolleyMethod(requestInfo.getMethodType()), buildUrl(requestInfo));
        this.requestInfo = requestInfo;
        setParser(parser);
    }

    public ApiRequest(RequestInfo requestInfo, Class<T> beanClass) {
        this(requestInfo, new ObjectParser<T>(beanClass));
    }

    public ApiRequest(RequestInfo requestInfo, ResponseParser<T> parser, ResponseListener<T> listener) {
        this(requestInfo, parser);
        setResponseListener(listener);
    }

    /**
     * True when the body is the raw text the RequestInfo carries rather than its form params.
     */
    public boolean useRawBody() {
        return !TextUtils.isEmpty(requestInfo.getTag());
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (useRawBody()) {
            String body = requestInfo.getTag();
            try {
                return body == null ? null : body.getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
            }
        }
        return super.getBody();
    }

    /**
     * Form params of a request with a body; the url params of the other methods are in the url.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (!hasBody(requestInfo.getMethodType())) {
            return null;
        }
        List<RequestParam> formParams = requestInfo.getFormParams();
        if (formParams == null || formParams.isEmpty()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (RequestParam param : formParams) {
            if (param != null && param.getName() != null) {
                params.put(param.getName(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return params;
    }

    @Override
    protected Map<String, String> buildExtraHeaders() {
        List<RequestHeader> headerList = requestInfo.getHeaders();
        if (headerList == null || headerList.isEmpty()) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (RequestHeader header : headerList) {
            if (header != null && header.getName() != null) {
                headers.put(header.getName(), header.getValue() == null ? "" : header.getValue());
            }
        }
        return headers;
    }

    private static boolean hasBody(MethodType methodType) {
        return methodType == MethodType.POST || methodType == MethodType.PUT || methodType == MethodType.PATCH;
    }

    private static String buildUrl(RequestInfo requestInfo) {
        String url = requestInfo.getUrl();
        List<RequestParam> params = requestInfo.getFormParams();
        if (hasBody(requestInfo.getMethodType()) || params == null || params.isEmpty() || url == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = Uri.parse(url).getQuery() == null ? '?' : '&';
        if (url.endsWith("?") || url.endsWith("&")) {
            separator = 0;
        }
        for (RequestParam param : params) {
            if (param == null || TextUtils.isEmpty(param.getName())) {
                continue;
            }
            if (separator != 0) {
                sb.append(separator);
            }
            sb.append(encode(param.getName())).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static int toVolleyMethod(MethodType methodType) {
        if (methodType == null) {
            return Method.GET;
        }
        switch (methodType) {
            case POST:
                return Method.POST;
            case PUT:
                return Method.PUT;
            case DELETE:
                return Method.DELETE;
            case HEAD:
                return Method.HEAD;
            case OPTIONS:
                return Method.OPTIONS;
            case TRACE:
                return Method.TRACE;
            case PATCH:
                return Method.PATCH;
            case GET:
            default:
                return Method.GET;
        }
    }
}
