/*
 * Response listener that ignores successful results and, on any request error, shows a fixed
 * string resource as a toast using the application context, so it needs no activity.
 */
package com.netease.newsreader.newarch.base;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.ToastHelper;
import com.nt.topline.R;

/**
 * 请求失败时显示 toast 消息
 */

public class ToastNetCallback<T> implements ResponseListener<T> {
    @Override
    public void onSuccess(int i, T t) {

    }

    @Override
    public void onError(int i, VolleyError volleyError) {
        ToastHelper.showToast(BaseApplication.getInstance(), R.string.a3m);
    }
}
