/*
 * A tab listing subscription sources for the "tid" argument. createRequest builds a passive
 * request, and its parser reads the "tList" array of the response into SubscribeItemBean objects.
 * Those items reach the adapter only when the list is non-empty. The tab has no local copy, since
 * loadLocal returns null through getLocalData. onCreate warns with a toast in debug builds when
 * tid is missing. position counts item binds for TabPositionable.
 */
package com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.news.bean.SubscribeItemBean;
import com.netease.nr.biz.subscribe.source.adapter.SubscribeAdapter;
import com.nt.topline.debug.DebugSwitches;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabRelativeSubsListFragment extends BaseRequestListFragment<SubscribeItemBean, List<SubscribeItemBean>, Void> implements TabPositionable {
    /**
     * Starts at 0 here, unlike the other tabs' -1, so the first bind makes it 1.
     */
    private int position = 0;

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<SubscribeItemBean, Void> adapter, List<SubscribeItemBean> data, boolean refresh, boolean fromCache) {
        // A null or empty result, including a failed parse, leaves the adapter's current items
        // untouched.
        if (data != null && !data.isEmpty()) {
            adapter.setItems(data, refresh);
        }
    }

    @Override
    protected HeaderOnlyAdapter<SubscribeItemBean, Void> newAdapter() {
        return new SubscribeAdapter(getRequestManager());
    }

    @Override
    protected boolean isEmptyData(List<SubscribeItemBean> o) {
        return hasValidItems(o);
    }

    @Override
    protected boolean hasMoreData(List<SubscribeItemBean> o) {
        return shouldShowEmpty(o);
    }

    @Override
    public List<SubscribeItemBean> loadLocal() {
        return getLocalData();
    }

    protected boolean hasValidItems(List<SubscribeItemBean> list) {
        return false;
    }

    private void validateTid() {
        // The toast appears only when the debug switch is on, so release builds proceed silently
        // with an empty tid and createRequest returns null.
        if (TextUtils.isEmpty(getTid()) && DebugSwitches.debugEnabled) {
            ToastHelper.makeToast(BaseApplication.getAppContext(), "tid is null ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateTid();
    }

    /**
     * Returns null, so loadLocal has no cached list to offer.
     */
    public List<SubscribeItemBean> getLocalData() {
        return null;
    }

    protected boolean shouldShowEmpty(List<SubscribeItemBean> t) {
        return false;
    }

    @Override
    protected BaseRequest<List<SubscribeItemBean>> createRequest(boolean b) {
        // No tid means no request at all.
        if (TextUtils.isEmpty(getTid())) {
            return null;
        }

        RequestInfo requestInfo = RequestFactory2.createPassiveRequest(getTid());

        // The parser returns null when the body is not valid JSON or lacks a "tList" string,
        // because the JSONException is caught and only printed.
        return new ApiRequest<>(requestInfo, new ResponseParser<List<SubscribeItemBean>>() {
            @Override
            public List<SubscribeItemBean> parse(String s) {
                List<SubscribeItemBean> list = null;
                try {
                    JSONObject json = new JSONObject(s);
                    list = JsonUtils.fromJson(json.getString("tList"), new TypeToken<List<SubscribeItemBean>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return list;
            }
        });
    }

    @Override
    public void onItemBound(BaseHolder<SubscribeItemBean> holder, SubscribeItemBean data) {
        super.onItemBound(holder, data);
        position += 1;
    }

    public String getTid() {
        return getArguments() != null ? getArguments().getString("tid", "") : "";
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
