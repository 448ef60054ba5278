/*
 * Base fragment that routes loader results into success and error hooks, forwards lifecycle
 * callbacks to an optional FragmentHelper, and times how long the page is in view. Subclasses
 * supply the helper through createFragmentHelper and the view through createTabletContainer and
 * onCreateContentView, and they react through the onRefresh and onLoadMore hooks. The
 * DurationTimer starts in onCreate, resumes on resume or unhide, and pauses on stop or hide.
 * Requests sent through onPositiveClick are tagged with this fragment, and onDestroy passes the
 * same fragment to VolleyManager.cancelAll.
 */
package com.netease.nr.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.activity.RecentLogRecorder;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.base.view.TabletContainer;
import com.netease.thirdsdk.bugtags.BugtagsManager;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.LoaderFragment;
import com.nt.topline.R;

import java.util.Map;

public class BaseFragment extends LoaderFragment {

    private FragmentHelper fragmentHelper;
    private GlideRequestManager imageLoader;

    public BaseFragment() {
        // Runs during construction, before any subclass field initializer, so an override must not
        // read subclass fields. A null result turns every lifecycle forward below into a no-op.
        fragmentHelper = createFragmentHelper();
    }

    @Override
    public void onLoadMoreLoaded(Loader loader, Object data) {
        // Casts the untyped loader result to a Map, and any other type throws ClassCastException.
        // The typed method then calls LoaderFragment's version through super, so control does not
        // loop back here.
        onLoadMoreDataLoaded(loader, (Map) data);
    }

    @Override
    public void onRefreshLoaded(Loader loader, Object data) {
        onRefreshDataLoaded(loader, (Map) data);
    }

    private DurationTimer pageStats = new DurationTimer();

    protected DurationTimer getPageStats() {
        return pageStats;
    }

    public GlideRequestManager getImageLoader() {
        // Created lazily on first use and reused afterwards. The stat tag is reapplied on every
        // call, so a changed getStatTag value reaches the loader.
        if (imageLoader == null) {
            imageLoader = GlideHelper.from(this);
        }
        imageLoader.setStatTag(getStatTag());
        return imageLoader;
    }

    public String getStatTag() {
        return "";
    }

    public FragmentHelper createFragmentHelper() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (fragmentHelper != null) {
            fragmentHelper.onAttach(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportOpen();
        // The start time is stamped when the fragment is created, after reportOpen, rather than
        // when it is first shown.
        getPageStats().setStartTime(System.currentTimeMillis());
        if (fragmentHelper != null) {
            fragmentHelper.onCreate();
        }
    }

    @Override
    public void onPositiveClick(BaseRequest request) {
        if (request != null) {
            // A tag the caller already set is kept; otherwise this fragment becomes the tag, the
            // same object onDestroy hands to VolleyManager.cancelAll.
            if (request.getTag() == null) {
                request.attachTag(this);
            }
            VolleyManager.addRequest((Request) request);
        }
    }

    private void reportOpen() {
        RecentLogRecorder.record(getClass().getSimpleName(), getActivityTag());
    }

    protected String getActivityTag() {
        return "";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragmentHelper != null) {
            fragmentHelper.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPageStats().resume();
        if (fragmentHelper != null) {
            fragmentHelper.onResume();
        }
        BugtagsManager.getInstance().onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentHelper != null) {
            fragmentHelper.onPause();
        }
        BugtagsManager.getInstance().onFragmentPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPageStats().pause();
        if (fragmentHelper != null) {
            fragmentHelper.onStop();
        }
    }

    @Override
    public void onDetach() {
        // The helper is torn down before the superclass, the reverse of onAttach, where super runs
        // first.
        if (fragmentHelper != null) {
            fragmentHelper.onDetach();
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (fragmentHelper != null) {
            fragmentHelper.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            getPageStats().pause();
        } else {
            getPageStats().resume();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a container, the content is added inside it and the container is returned, and
        // exceptions are not caught. Without one, a failure building the content is only logged
        // and null is returned, since contentView is still null.
        TabletContainer tabletContainer = createTabletContainer(container);
        View contentView = tabletContainer;
        if (tabletContainer != null) {
            tabletContainer.addView(onCreateContentView(inflater, tabletContainer, savedInstanceState));
        } else {
            try {
                contentView = onCreateContentView(inflater, container, savedInstanceState);
            } catch (Exception e) {
                Logger.debug("BaseFragment", getClass().getSimpleName() + ":" + e.toString());
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentHelper != null) {
            fragmentHelper.onViewCreated(view, savedInstanceState);
        }
    }

    protected TabletContainer createTabletContainer(ViewGroup container) {
        return null;
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onRefreshDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // LoaderFragment handles the result first. On success the hook runs before updatePaging;
        // on failure the result type from ResultUtils becomes errorCode.
        super.onRefreshLoaded(loader, data);
        if (ResultUtils.isSuccess(data)) {
            onRefreshSuccess(loader, data);
            updatePaging(loader);
        } else {
            onRefreshError(ResultUtils.getResultType(data), loader, data);
        }
    }

    protected void onRefreshSuccess(Loader<Map<String, Object>> loader, Map<String, Object> data) {
    }

    public void onRefreshError(int errorCode, Loader<Map<String, Object>> loader, Map<String, Object> data) {
        // The default failure handling only shows a short toast and ignores errorCode.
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

    @Override
    public void onDestroy() {
        // Requests are cancelled before the helper goes. Nulling the helper makes onDetach, which
        // comes later, skip it.
        VolleyManager.cancelAll(this);
        if (fragmentHelper != null) {
            fragmentHelper.onDestroy();
            fragmentHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reads the old hint before super overwrites it, so the hook fires only on a real change.
        // For example, false then true calls onUserVisibleHintChanged(true), while true twice
        // calls nothing.
        boolean oldVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser != oldVisible) {
            onUserVisibleHintChanged(isVisibleToUser);
        }
    }

    protected void onUserVisibleHintChanged(boolean isVisibleToUser) {
        Logger.debug(getClass().getSimpleName(), "onUserVisibleHintChanged:" + isVisibleToUser);
    }

}
