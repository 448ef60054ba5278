/*
 * Wraps a RequestConfig in a Volley request that is run synchronously and whose raw response
 * becomes a NetworkResult. The config supplies the URL, method, form params, body and timeout, and
 * each override falls back to BaseRequest when the config is null. execute hands the request to
 * VolleyManager.executeSync. Volley then calls parseNetworkResponse, which logs the status and
 * headers, decodes the body and wraps any exception as a ParseError.
 */
package com.netease.galaxy.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

class GalaxyVolleyRequest extends BaseRequest<NetworkResult> implements Requester {

    private RequestConfig config;


    @Override
    protected NetworkResult parseBody(String strBody) {
        return decodeResponse(strBody);
    }

    GalaxyVolleyRequest(RequestConfig config) {
        super(config.getUrl());
        this.config = config;
        // The retry policy carries the configured timeout and keeps Volley's default retry count
        // and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(getConfiguredTimeoutMs(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private int getConfiguredTimeoutMs() {
        // A timeout of zero or less falls back to 15000 ms. For example, 0 gives 15000 and 5000
        // gives 5000.
        return (config != null && (config.getTimeoutMs() > 0) ) ? config.getTimeoutMs() : 15000;
    }

    @Override
    public int getMethod() {
        int method = super.getMethod();
        // A non-null config always picks GET or POST, so a config with isGet false is sent as POST
        // whatever the superclass says.
        return config != null ? (config.isGet() ? Method.GET : Method.POST) : method;
    }

    @Override
    public boolean isGzipRequest() {
        return config != null ? config.shouldCache() : super.isGzipRequest();
    }

    @Override
    protected Map<String, String> buildExtraHeaders() {
        return super.buildExtraHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return (config != null) ? config.getParams() : super.getParams();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A non-null config body wins; otherwise the superclass decides the body.
        return (config != null && config.getBody() != null ) ? config.getBody() : super.getBody();
    }

    @Override
    public NetworkResult execute() throws Throwable {
        // Blocks the calling thread until Volley finishes; failures reach the caller as a thrown
        // Throwable, which AbstractGalaxyRequester.fetch catches.
        return VolleyManager.executeSync(this);
    }

    protected NetworkResult decodeResponse(String strBody) {
        return null;
    }

    @Override
    protected Response<NetworkResult> parseNetworkResponse(NetworkResponse response) {
        Response<NetworkResult> result = null;
        try {
            Logger.debug("GalaxyVolleyRequest", "Response statusCode:" + response.statusCode + "; url:" + getUrl());
            Logger.logMap("GalaxyVolleyRequest", response.headers, "Response header ", false);

            // Cache headers are parsed from the same response so Volley's cache entry matches what
            // the server sent.
            result = Response.success(buildResult(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.error("GalaxyVolleyRequest", e.getMessage());
            // Any exception while logging or building the result becomes a ParseError, so Volley
            // reports a failed request instead of propagating the exception.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    private NetworkResult buildResult(NetworkResponse response) {
        NetworkResult result = null;
        if( response != null){
            String body = null;
            try {
                // The charset comes from the Content-Type header with UTF-8 as default; if it is
                // unsupported, body stays null but the raw bytes are still kept below.
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                Logger.debug("GalaxyVolleyRequest Response data", body);
            } catch ( UnsupportedEncodingException e ){
                Logger.error("GalaxyVolleyRequest", e.getMessage());
            }
            // The result keeps both the raw bytes and the decoded string, so callers can use
            // whichever they need.
            result = new NetworkResult(response.statusCode, response.data, body, response.headers,
                    response.networkTimeMs);
        }
        return result;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        Logger.debug("GalaxyVolleyRequest", volleyError.getMessage());
        return super.parseNetworkError(volleyError);
    }

    @Override
    public int compareTo(Request<NetworkResult> another) {
        return super.compareTo(another);
    }
}
