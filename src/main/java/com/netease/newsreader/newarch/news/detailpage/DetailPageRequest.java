/*
 * Fetches an article's JSON by doc id through Volley and keeps it in Volley's cache. On each parse
 * it decides whether a cached copy can still be used. A network response is stamped with two
 * custom headers before it becomes a cache entry: the caller's last-modify value and the current
 * time. A response that already carries the time header is treated as cached. It is evicted and
 * reported as an error when the last-modify comparison or the three-day age check says it is
 * stale. Otherwise the body is wrapped in a DetailPageBean.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.CacheUtils;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;

import org.json.JSONObject;

public class DetailPageRequest extends BaseNetRequest<DetailPageBean> {

    private String lastModify;
    private String docId;

    /**
     * The URL is the preload template filled with docId. lastModify is compared against the header
     * value stored with any cached copy.
     */
    public DetailPageRequest(String docId, String lastModify) {
        super(String.format(ApiUrls.articlePreloadUrl, docId));
        this.lastModify = lastModify;
        this.docId = docId;
        setPriority(Request.Priority.HIGH);
        setShouldCache(true);
    }

    /**
     * Returns null for a null or empty body. Otherwise the raw text is always kept. The
     * NewsPageBean is read from the top-level key equal to docid. If that key is missing or the
     * JSON is malformed, the exception is printed and the NewsPageBean stays null.
     */
    private static DetailPageBean parseDetailPage(String docid, String json) {
        DetailPageBean result = null;
        if (!TextUtils.isEmpty(json)) {
            result = new DetailPageBean();
            result.setPageData(json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                result.setNewsPageBean(JsonUtils.fromJson(jsonObject.getString(docid), NewsPageBean.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null or empty cacheTime counts as expired. An unparsable value leaves time at 0, so the
     * age is the whole epoch offset, which also counts as expired. Example: stored 1000 ms ago
     * gives 1000 < 259200000, so not expired; stored four days ago gives 345600000, so expired.
     */
    private boolean isCacheExpired(String cacheTime) {
        boolean isExpired = true;
        if (!TextUtils.isEmpty(cacheTime)) {
            long time = 0;
            try {
                time = Long.parseLong(cacheTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // cached data stays valid for three days
            if (System.currentTimeMillis() - time < 259200000L) {
                isExpired = false;
            }
        }
        return isExpired;
    }

    @Override
    protected Response<DetailPageBean> parseNetworkResponse(NetworkResponse response) {
        Response<DetailPageBean> result;

        String lModify = null;
        String cacheTime = null;
        boolean isFromCache = false;

        if (response.headers != null) {
            lModify = response.headers.get("NTES_LModify");
            cacheTime = response.headers.get("NTES_CacheTime");

            if (!TextUtils.isEmpty(cacheTime)) {
                isFromCache = true;
            }
        }

        Logger.debug("NewsPageRequest", "parseNetworkResponse isFromCache:" + isFromCache + ";mLModify:" + lastModify + ";lModify:" + lModify + ";cacheTime:" + cacheTime);

        // The time header is the only sign that a response came from cache, because the branch
        // below writes it only when the header is absent.
        if (isFromCache && (DetailPageHelper.isModifyTimeExpired(lastModify, lModify) || isCacheExpired(cacheTime))) {
            // Eviction sends the next request to the network instead of hitting the same stale
            // entry again.
            VolleyManager.getCache().remove(getCacheKey());// 清除缓存

            result = Response.error(CacheUtils.createExpiredError());
        } else {
            if (response.headers != null && !isFromCache) {
                if (!TextUtils.isEmpty(lastModify)) {
                    response.headers.put("NTES_LModify", lastModify);
                }
                // Both headers are written before toCacheEntry receives the response, so they are
                // present when the entry is built from it.
                response.headers.put("NTES_CacheTime", String.valueOf(System.currentTimeMillis()));
            }
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // An empty body yields a success carrying a null bean.
                result = Response.success(parseDetailPage(docId, jsonString), CacheUtils.toCacheEntry(response));
            } catch (Exception e) {
                Logger.error("NewsPageRequest", e);
                result = Response.error(new ParseError(e));
            }
        }
        return result;

    }
}
