/*
 * FragmentParent counterpart of BaseFragment's loader and view handling. Untyped loader results
 * are cast to Map and split into success and error hooks, and the view can be wrapped in an
 * optional TabletContainer. Creation is recorded in RecentLogRecorder with an empty second
 * argument. There is no helper, page timer or request tagging here, and onCreateView does not
 * catch exceptions.
 */
package com.netease.nr.base.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.nr.base.activity.RecentLogRecorder;
import com.netease.nr.base.view.TabletContainer;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.FragmentParent;
import com.nt.topline.R;

import java.util.Map;

public class BaseFragmentParent extends FragmentParent {

    @Override
    public void onLoadMoreLoaded(Loader loader, Object data) {
        onLoadMoreDataLoaded(loader, (Map) data);
    }

    @Override
    public void onRefreshLoaded(Loader loader, Object data) {
        onRefreshDataLoaded(loader, (Map) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Despite its name, this only records the class's simple name in RecentLogRecorder and
        // returns nothing.
        getClassTag();
    }

    private void getClassTag() {
        RecentLogRecorder.record(getClass().getSimpleName(), "");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TabletContainer tabletContainer = createTabletContainer(container);
        View contentView = tabletContainer;
        if (tabletContainer != null) {
            tabletContainer.addView(onCreateContentView(inflater, tabletContainer, savedInstanceState));
        } else {
            contentView = onCreateContentView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    protected TabletContainer createTabletContainer(ViewGroup container) {
        return null;
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onRefreshDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // FragmentParent sees the result first. updatePaging runs only after a successful result,
        // so a failure does not update paging.
        super.onRefreshLoaded(loader, data);
        if (ResultUtils.isSuccess(data)) {
            onRefreshSuccess(loader, data);
            updatePaging(loader);
        } else {
            onRefreshError(ResultUtils.getResultType(data), loader, data);
        }
    }

    public void onRefreshSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {
    }

    public void onRefreshError(int errorCode, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // Both error hooks show the same short toast and ignore errorCode unless overridden.
        ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
    }

    public void onLoadMoreDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        super.onLoadMoreLoaded(loader, data);
        if (ResultUtils.isSuccess(data)) {
            onLoadMoreSuccess(loader, data);
            updatePaging(loader);
        } else {
            onLoadMoreError(ResultUtils.getResultType(data), loader, data);
        }
    }

    public void onLoadMoreSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {
    }

    public void onLoadMoreError(int errorCode, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        ToastHelper.makeToast(getActivity(), R.string.eh, Toast.LENGTH_SHORT).show();
    }

}
