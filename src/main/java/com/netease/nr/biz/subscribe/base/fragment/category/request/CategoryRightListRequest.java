/*
 * Fetches a category's right-hand list and turns the JSON body into a CategoryWrapper. The request
 * is its own parser: parse hands the body to parseResponse. That method deserializes it with the
 * Class or the TypeToken given at construction, passes the result to saveData on the parsing
 * thread, and schedules cacheData on the thread pool. It then returns whatever buildWrapper
 * builds. Subclasses supply those three steps and must accept null raw data.
 */
package com.netease.nr.biz.subscribe.base.fragment.category.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryRightListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;

/**
 * 新闻台右侧列表接口
 * <p/>
 */
public abstract class CategoryRightListRequest<RawData, Result extends CategoryRightListBean> extends ApiRequest implements ResponseParser {

    private int categoryId;
    /**
     * Each constructor sets only one of these two fields; if dataClass is set, parseResponse uses
     * it first.
     */
    private Class<RawData> dataClass;
    private TypeToken<RawData> typeToken;

    /**
     * Builds the request with no external parser; this class is itself the ResponseParser and is
     * set as the parser, so parse() below handles the response body.
     */
    public CategoryRightListRequest(@NonNull RequestInfo requestInfo,
                                    int categoryId, Class<RawData> dataClass) {
        super(requestInfo, (ResponseParser) null);
        setParser(this);
        this.categoryId = categoryId;
        this.dataClass = dataClass;
    }

    public CategoryRightListRequest(@NonNull RequestInfo requestInfo,
                                    int categoryId, TypeToken<RawData> typeToken) {
        super(requestInfo, (ResponseParser) null);
        setParser(this);
        this.categoryId = categoryId;
        this.typeToken = typeToken;
    }

    @Override
    public Object parse(String respStr) {
        return parseResponse(respStr);
    }

    public CategoryWrapper<Result> parseResponse(final String respStr) {
        // Stays null when neither type was given, and all three abstract hooks then receive null.
        RawData rawData = null;
        if (dataClass != null) {
            rawData = JsonUtils.fromJson(respStr, dataClass);
        } else if (typeToken != null) {
            rawData = JsonUtils.fromJson(respStr, typeToken);
        }
        saveData(rawData, categoryId);
        // Copied into a final local so the anonymous Runnable can capture it; cacheData runs later
        // on another thread, possibly after buildWrapper has returned.
        final RawData cachedData = rawData;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                cacheData(cachedData);
            }
        });
        CategoryWrapper<Result> wrapper = buildWrapper(rawData);
        return wrapper;
    }

    protected abstract void cacheData(@Nullable RawData rawData);

    protected abstract CategoryWrapper<Result> buildWrapper(@Nullable RawData data);

    protected abstract void saveData(@Nullable RawData data, int categoryId);
}
